// Stand-in: part of a small replacement of the outside component framework. The component
// manager of a server.
package com.hp.jcore.framework;

/**
 * The components of a {@link ServerFramework}. It holds "SERVER_PROPERTY_SERVER"; the components
 * that are remote objects are the ones clients can reach.
 */
public class ServerComponentMgr extends ComponentMgr {

    ServerComponentMgr(ServerFramework framework) {
        super(framework);
    }

    /**
     * On the server its components are its own: the same as {@link #getInterface}.
     */
    public Object getServerInterface(String name) {
        return getInterface(name);
    }
}
