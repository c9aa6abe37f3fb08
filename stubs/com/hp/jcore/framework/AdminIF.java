// Stand-in: part of a small replacement of the outside component framework. The administrative
// side of a server as a client sees it.
package com.hp.jcore.framework;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server's administrative interface.
 */
public interface AdminIF extends Remote {

    /** The server's own service descriptor. */
    ServiceDescriptor getServerProperties() throws RemoteException;
}
