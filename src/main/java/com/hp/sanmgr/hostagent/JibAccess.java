package com.hp.sanmgr.hostagent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the host agent's SCSI gateway component ("ScsiGateway").
 */
public interface JibAccess extends Remote
{
    /** Checks the gateway and returns a readable status line. */
    String ping() throws RemoteException;
}
