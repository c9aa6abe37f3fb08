package com.hp.sanmgr.cs.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for enabling or disabling a component.
 */
public interface ComponentEnablerIF extends Remote{

    /**
     * Enable or disable the component
     */
    public void enable(boolean enabled) throws RemoteException;
}
