package com.hp.sanmgr.cs.server;

import com.hp.sanmgr.cs.util.RemoteResourceBundle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Remote interface of the core server's "CoreServerComponent": hands resource bundles found
 * on the server's side to clients.
 */
public interface CoreServerComponentIF extends Remote
{
    /**
     * Returns a serializable copy of the named bundle as the server finds it for the locale.
     *
     * @exception java.util.MissingResourceException the server has no such bundle
     */
    RemoteResourceBundle getRemoteResourceBundle(String baseName, Locale locale)
        throws RemoteException;
}
