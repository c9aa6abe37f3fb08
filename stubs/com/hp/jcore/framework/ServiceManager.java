// Stand-in: part of a small replacement of the outside component framework. Reads the
// framework's settings (system properties) and makes remote objects answer on loopback.
package com.hp.jcore.framework;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;

/**
 * The framework's settings, each a system property:
 * <ul>
 * <li><code>jcore.registry.port</code> (1099): port of the RMI registry servers bind in and
 *     clients look them up in;</li>
 * <li><code>jcore.remote.port</code> (0 = any free port): port remote objects are exported on;</li>
 * <li><code>jcore.logon.timeout</code> (5000): milliseconds a client waits for the registry.</li>
 * </ul>
 * Unless <code>java.rmi.server.hostname</code> is set, remote objects made after this class is
 * loaded name the loopback address in their stubs.
 */
public class ServiceManager {

    public static final String REGISTRY_PORT = "jcore.registry.port";
    public static final String REMOTE_PORT = "jcore.remote.port";
    public static final String LOGON_TIMEOUT = "jcore.logon.timeout";

    static {
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname",
                InetAddress.getLoopbackAddress().getHostAddress());
    }

    /** Server sockets of the registry and of remote objects: they listen on loopback only. */
    static final RMIServerSocketFactory LOOPBACK = new RMIServerSocketFactory() {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
    };

    private ServiceManager() {
    }

    /** The port remote objects are exported on; 0 lets the system pick. */
    public static int getSuggestedRemotePort() {
        return intSetting(REMOTE_PORT, 0);
    }

    /** The port of the registry servers are bound in. */
    public static int getRegistryPort() {
        return intSetting(REGISTRY_PORT, Registry.REGISTRY_PORT);
    }

    /** Milliseconds a client waits to log on. */
    public static int getLogonTimeout() {
        return intSetting(LOGON_TIMEOUT, 5000);
    }

    static int intSetting(String name, int def) {
        String s = System.getProperty(name);
        try {
            return (s == null) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
