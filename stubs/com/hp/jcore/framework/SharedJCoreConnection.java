// Stand-in: part of a small replacement of the outside component framework. Client connections
// shared within a JVM, remembered under the UniqueID of the server they reach.
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * A client connection shared by everyone in this JVM who needs the same server.
 */
public class SharedJCoreConnection {

    private static final Hashtable s_open = new Hashtable();

    private ClientFramework m_framework;
    private int m_status;
    private String m_uniqueId;

    private SharedJCoreConnection(ClientFramework framework, int status) {
        m_framework = framework;
        m_status = status;
    }

    /**
     * When the descriptor's UniqueID names a server this JVM has an open connection to, that
     * connection. Otherwise, with SERVER_HOST and SERVICE_NAME, a new connection (logged on
     * within timeout milliseconds, 0 for the default), remembered under the UniqueID of the
     * server reached; without them, a connection that is not connected.
     */
    public static synchronized SharedJCoreConnection createConnection(
        ServiceDescriptor dscr, long timeout) {
        String id = dscr.getStringValue("UniqueID");
        SharedJCoreConnection open = (id == null) ? null : (SharedJCoreConnection) s_open.get(id);
        if (open != null) {
            if (open.isConnected() && open.answers())
                return open;
            open.close();
        }

        String host = dscr.getStringValue("SERVER_HOST");
        String service = dscr.getStringValue("SERVICE_NAME");
        if (host == null || service == null)
            return new SharedJCoreConnection(null, ClientFramework.NOT_CONNECTED);

        ServiceDescriptor target = new ServiceDescriptor();
        target.setStringValue("SERVER_HOST", host);
        target.setStringValue("SERVICE_NAME", service);
        ProfileDictionary profile = new ProfileDictionary();
        if (timeout > 0)
            profile.setStringValue("LOGON_TIMEOUT", String.valueOf(timeout));
        ClientFramework cf = new ClientFramework(profile, target);
        SharedJCoreConnection c = new SharedJCoreConnection(cf, cf.waitForLogon());
        if (c.isConnected()) {
            try {
                c.m_uniqueId = cf.getAdminInterface().getServerProperties().getStringValue("UniqueID");
                if (c.m_uniqueId != null)
                    s_open.put(c.m_uniqueId, c);
            } catch (RemoteException e) {
                c.close();
                c.m_status = ClientFramework.COMM_ERROR;
            }
        }
        return c;
    }

    private boolean answers() {
        try {
            m_framework.getAdminInterface().getServerProperties();
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isConnected() {
        return m_status == ClientFramework.LOGON_OK && m_framework.getAdminInterface() != null;
    }

    /**
     * The logon result: 0 when connected, else a code for
     * {@link ClientFramework#getLoginResultMsg}.
     */
    public int getConnectionStatus() {
        return m_status;
    }

    /**
     * Closes the connection and forgets it.
     */
    public void close() {
        synchronized (SharedJCoreConnection.class) {
            if (m_uniqueId != null && s_open.get(m_uniqueId) == this)
                s_open.remove(m_uniqueId);
            if (m_framework != null)
                m_framework.shutdown();
            m_status = ClientFramework.NOT_CONNECTED;
        }
    }
}
