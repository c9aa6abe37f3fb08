// Stand-in: part of a small replacement of the outside component framework. A server's property
// DB as a client reaches it.
package com.hp.jcore.propserver;

import com.hp.jcore.util.PropertyDB;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A property DB held by a server.
 */
public interface PropertyDBIF extends Remote {

    /** The value of key in subkey (null: the top), null when absent. */
    String getString(String subkey, String key) throws RemoteException;

    /** Merges the matching files of dir (on the server's side) into the DB. */
    void scanFilespec(String dir, String spec) throws RemoteException;

    /** The DB as it is now (a copy, when reached remotely). */
    PropertyDB makePropertyDB() throws RemoteException;
}
