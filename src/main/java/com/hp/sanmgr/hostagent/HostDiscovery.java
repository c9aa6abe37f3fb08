package com.hp.sanmgr.hostagent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the host agent's discovery component ("Dial_IfServer").
 */
public interface HostDiscovery extends Remote
{
    /** The version of this interface the agent speaks. */
    int getVersion() throws RemoteException;

    /**
     * XML describing the host: a <code>Host</code> element with <code>OsType</code> and
     * <code>OsVersion</code> attributes holding a <code>DialAgent</code> element with
     * <code>Version</code> and <code>Build</code> attributes.
     */
    byte[] getHostData() throws RemoteException;
}
