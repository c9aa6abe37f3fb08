// Stand-in: part of a small replacement of the outside component framework. The component
// manager of a client: local components plus the remote components of the server it is
// logged on to.
package com.hp.jcore.framework;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The components of a {@link ClientFramework}. Once logged on it holds "CLIENT_PROPERTY_SERVER".
 */
public class ClientComponentMgr extends ComponentMgr {

    ClientComponentMgr(ClientFramework framework) {
        super(framework);
    }

    /**
     * The server's remote component of that name; null when the server has none, or when not
     * logged on or the call fails.
     */
    public Object getServerInterface(String name) {
        ServerIF server = ((ClientFramework) getFramework()).getServer();
        if (server == null)
            return null;
        try {
            return server.getComponent(name);
        } catch (RemoteException e) {
            getFramework().logStackTrace(e);
            return null;
        }
    }

    /**
     * The names of the server's remote components; empty when not logged on or the call fails.
     */
    public Vector listServerInterfaces() {
        ServerIF server = ((ClientFramework) getFramework()).getServer();
        if (server != null) {
            try {
                return server.listComponents();
            } catch (RemoteException e) {
                getFramework().logStackTrace(e);
            }
        }
        return new Vector();
    }
}
