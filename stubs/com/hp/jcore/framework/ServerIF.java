// Stand-in: part of a small replacement of the outside component framework. What a server binds
// in the registry under its service name and a client logs on to.
package com.hp.jcore.framework;

import com.hp.jcore.propserver.PropertyDBIF;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The remote face of a {@link ServerFramework}.
 */
public interface ServerIF extends AdminIF {

    /** The named remote component, null when the server has none by that name. */
    Remote getComponent(String name) throws RemoteException;

    /** The names of the server's remote components. */
    Vector listComponents() throws RemoteException;

    /** The server's named property DB, null when it has none. */
    PropertyDBIF getServerDB(String name) throws RemoteException;
}
