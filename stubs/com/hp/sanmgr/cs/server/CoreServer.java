// Stand-in: a small replacement of the core management server, served through the stand-in
// component framework. It hands out resource bundles found on its side and its property DBs.
package com.hp.sanmgr.cs.server;

import com.hp.jcore.framework.JCoreUnicastRemoteObject;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.ServiceManager;
import com.hp.jcore.propserver.LocalPropertyServer;
import com.hp.sanmgr.cs.util.RemoteResourceBundle;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Serves the service {@link #SERVICE_NAME} with the component "CoreServerComponent"
 * ({@link CoreServerComponentIF}) and, through its SERVER_PROPERTY_SERVER, the property DBs of
 * its property folder (<code>jcore.property.dir</code>, default <code>config</code>). Bundles
 * are looked up on its class path and in its property folder.
 * <p>
 * Run: <code>java -cp CP com.hp.sanmgr.cs.server.CoreServer</code> (it runs until killed);
 * in-process: {@link #start}, later <code>shutdown()</code> on what it returns.
 */
public class CoreServer {

    public static final String SERVICE_NAME = "CoreServer";

    /**
     * Starts the core server and returns its server framework.
     */
    public static ServerFramework start() throws RemoteException {
        ServiceDescriptor sd = new ServiceDescriptor();
        sd.setStringValue("SERVICE_NAME", SERVICE_NAME);
        ServerFramework sf = new ServerFramework(sd);
        LocalPropertyServer ps =
            (LocalPropertyServer) sf.getComponentMgr().getInterface("SERVER_PROPERTY_SERVER");
        sf.getComponentMgr().addInterface(RemoteResourceBundle.COMPONENT_NAME,
            new Component(ps.getPropertyDir()));
        sf.start();
        return sf;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(SERVICE_NAME + " running (registry port "
            + ServiceManager.getRegistryPort() + ")");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    /**
     * The core server component.
     */
    public static class Component extends JCoreUnicastRemoteObject implements CoreServerComponentIF {

        private static final long serialVersionUID = 1L;
        private transient ClassLoader m_loader;

        /**
         * @param bundleDir a folder searched for bundles after the class path
         */
        public Component(File bundleDir) throws RemoteException {
            super(ServiceManager.getSuggestedRemotePort());
            try {
                m_loader = new URLClassLoader(new URL[] { bundleDir.toURI().toURL() },
                    CoreServer.class.getClassLoader());
            } catch (MalformedURLException e) {
                throw new RemoteException("Bad bundle folder " + bundleDir, e);
            }
        }

        /**
         * @exception java.util.MissingResourceException no such bundle on this side
         */
        public RemoteResourceBundle getRemoteResourceBundle(String baseName, Locale locale) {
            return RemoteResourceBundle.newRemoteResourceBundle(baseName, locale, m_loader);
        }
    }
}
