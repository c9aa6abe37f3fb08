// Stand-in: part of a small replacement of the outside component framework. Logs a client on to
// a service over java.rmi and reaches the server's components.
package com.hp.jcore.framework;

import com.hp.jcore.propserver.LocalPropertyServer;
import com.hp.jcore.util.ProfileDictionary;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;

/**
 * A client of the service named by the target's SERVICE_NAME on its SERVER_HOST, looked up in
 * the registry on port {@link ServiceManager#getRegistryPort}. {@link #waitForLogon} connects;
 * reaching the registry takes at most the profile's LOGON_TIMEOUT (milliseconds), else
 * {@link ServiceManager#getLogonTimeout}. The profile's VERBOSE flag prints the outcome.
 */
public class ClientFramework extends JCoreFramework {

    public static final int LOGON_OK = 0;
    public static final int NOT_CONNECTED = 1;
    public static final int BAD_TARGET = 2;
    public static final int UNKNOWN_HOST = 3;
    public static final int NO_SERVER = 4;
    public static final int NOT_BOUND = 5;
    public static final int TIMED_OUT = 6;
    public static final int COMM_ERROR = 7;

    private static final String[] MESSAGES = {
        "Logged on",
        "Not connected",
        "No SERVER_HOST or SERVICE_NAME given",
        "Unknown host",
        "Nothing is listening on the host",
        "The service is not running on the host",
        "Timed out",
        "Communication error"
    };

    private static final int PENDING = -1;

    private ProfileDictionary m_profile;
    private ServiceDescriptor m_target;
    private ClientComponentMgr m_mgr;
    private ServerIF m_server;
    private int m_status = PENDING;

    public ClientFramework(ProfileDictionary profile, ServiceDescriptor target) {
        m_profile = (profile != null) ? profile : new ProfileDictionary();
        m_target = (target != null) ? target : new ServiceDescriptor();
        m_mgr = new ClientComponentMgr(this);
    }

    /**
     * The text for a {@link #waitForLogon} result.
     */
    public static String getLoginResultMsg(int code) {
        return (code >= 0 && code < MESSAGES.length) ? MESSAGES[code]
            : "Unknown logon result " + code;
    }

    /**
     * Logs on (the first call) and returns the result: {@link #LOGON_OK} (0), or a code for
     * {@link #getLoginResultMsg}.
     */
    public synchronized int waitForLogon() {
        if (m_status == PENDING) {
            m_status = logon();
            if (m_profile.getBooleanValue("VERBOSE", false))
                System.out.println("ClientFramework: " + m_target.getStringValue("SERVICE_NAME")
                    + " on " + m_target.getStringValue("SERVER_HOST") + ": "
                    + getLoginResultMsg(m_status));
        }
        return m_status;
    }

    private int logon() {
        String host = m_target.getStringValue("SERVER_HOST");
        String service = m_target.getStringValue("SERVICE_NAME");
        if (host == null || service == null)
            return BAD_TARGET;
        int timeout = ServiceManager.getLogonTimeout();
        try {
            int t = Integer.parseInt(m_profile.getStringValue("LOGON_TIMEOUT"));
            if (t > 0)
                timeout = t;
        } catch (NumberFormatException e) {
            // unset or not a number: keep the setting
        }
        try {
            Registry reg = LocateRegistry.getRegistry(host, ServiceManager.getRegistryPort(),
                new TimedSockets(timeout));
            ServerIF server = (ServerIF) reg.lookup(service);
            server.getServerProperties();   // the server itself answers
            m_server = server;
            m_mgr.addInterface("CLIENT_PROPERTY_SERVER", new LocalPropertyServer(server));
            return LOGON_OK;
        } catch (NotBoundException e) {
            return NOT_BOUND;
        } catch (UnknownHostException e) {
            return UNKNOWN_HOST;
        } catch (ConnectException e) {
            return NO_SERVER;
        } catch (RemoteException e) {
            for (Throwable t = e; t != null; t = t.getCause())
                if (t instanceof SocketTimeoutException)
                    return TIMED_OUT;
            return COMM_ERROR;
        } catch (ClassCastException e) {
            return COMM_ERROR;
        }
    }

    public ClientComponentMgr getComponentMgr() {
        return m_mgr;
    }

    /**
     * The server's administrative interface; null when not logged on.
     */
    public AdminIF getAdminInterface() {
        return m_server;
    }

    ServerIF getServer() {
        return m_server;
    }

    /**
     * Drops the connection; components already handed out stay usable.
     */
    public synchronized void shutdown() {
        m_server = null;
        m_status = NOT_CONNECTED;
        m_mgr.addInterface("CLIENT_PROPERTY_SERVER", null);
    }

    /**
     * Sockets to the registry that give up after the timeout: connecting, and every read
     * (RMI's own longer handshake timeout is capped too).
     */
    private static class TimedSockets implements RMIClientSocketFactory, Serializable {

        private static final long serialVersionUID = 1L;
        private int m_timeout;

        TimedSockets(int timeout) {
            m_timeout = timeout;
        }

        public Socket createSocket(String host, int port) throws IOException {
            Socket s = new Socket() {
                public void setSoTimeout(int t) throws java.net.SocketException {
                    super.setSoTimeout((t == 0 || t > m_timeout) ? m_timeout : t);
                }
            };
            try {
                s.connect(new InetSocketAddress(host, port), m_timeout);
                s.setSoTimeout(m_timeout);
            } catch (IOException e) {
                s.close();
                throw e;
            }
            return s;
        }
    }
}
