// Stand-in: a small working replacement of an outside remote interface, so that code reporting
// to a remote console can build and run.
package com.hp.jcore.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote text sink: each call prints one line on the far side.
 */
public interface RemoteOutputStreamIF extends Remote {

    void println(String line) throws RemoteException;
}
