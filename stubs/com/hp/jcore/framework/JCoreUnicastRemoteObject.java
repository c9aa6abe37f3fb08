// Stand-in: part of a small replacement of the outside component framework. A remote object
// exported when made.
package com.hp.jcore.framework;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A remote object exported on the given port (see {@link ServiceManager#getSuggestedRemotePort})
 * as soon as it is made, listening on loopback only.
 */
public class JCoreUnicastRemoteObject extends UnicastRemoteObject {

    private static final long serialVersionUID = 1L;

    public JCoreUnicastRemoteObject(int port) throws RemoteException {
        super(port, null, ServiceManager.LOOPBACK);
    }
}
