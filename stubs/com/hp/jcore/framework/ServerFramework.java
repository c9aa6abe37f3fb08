// Stand-in: part of a small replacement of the outside component framework. Serves a service
// over java.rmi: binds the service name in the registry and hands out its named components.
package com.hp.jcore.framework;

import com.hp.jcore.propserver.LocalPropertyServer;
import com.hp.jcore.propserver.PropertyDBIF;

import java.net.InetAddress;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Serves the SERVICE_NAME of a {@link ServiceDescriptor}. Make it, register components with
 * <code>getComponentMgr().addInterface(name, component)</code>, then {@link #start}: the
 * service is bound in the registry on port {@link ServiceManager#getRegistryPort}, created in
 * this JVM when none runs there yet. Components that are remote objects are what clients reach.
 * The manager holds "SERVER_PROPERTY_SERVER", serving the property folder.
 */
public class ServerFramework extends JCoreFramework {

    private static Registry s_registry;

    private ServiceDescriptor m_descriptor;
    private ServerComponentMgr m_mgr;
    private Access m_access;

    /**
     * A server for the descriptor's SERVICE_NAME; a descriptor without a UniqueID is given
     * "SERVICE_NAME@host name".
     */
    public ServerFramework(ServiceDescriptor descriptor) {
        if (descriptor == null || descriptor.getStringValue("SERVICE_NAME") == null)
            throw new IllegalArgumentException("No SERVICE_NAME given");
        m_descriptor = descriptor;
        if (descriptor.getStringValue("UniqueID") == null) {
            String host;
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (java.io.IOException e) {
                host = InetAddress.getLoopbackAddress().getHostName();
            }
            descriptor.setStringValue("UniqueID", getServiceName() + "@" + host);
        }
        m_mgr = new ServerComponentMgr(this);
        m_mgr.addInterface("SERVER_PROPERTY_SERVER", new LocalPropertyServer(null));
    }

    public ServiceDescriptor getServiceDescriptor() {
        return m_descriptor;
    }

    public ServerComponentMgr getComponentMgr() {
        return m_mgr;
    }

    private String getServiceName() {
        return m_descriptor.getStringValue("SERVICE_NAME");
    }

    /**
     * Binds the service in the registry (replacing an earlier binding of the same name).
     */
    public synchronized void start() throws RemoteException {
        if (m_access != null)
            return;
        m_access = new Access();
        try {
            try {
                registry().rebind(getServiceName(), m_access);
            } catch (RemoteException e) {
                // the registry we knew may be gone with the process that ran it
                s_registry = null;
                registry().rebind(getServiceName(), m_access);
            }
        } catch (RemoteException e) {
            UnicastRemoteObject.unexportObject(m_access, true);
            m_access = null;
            throw e;
        }
    }

    /**
     * Unbinds the service and unexports it and its remote components.
     */
    public synchronized void shutdown() {
        if (m_access == null)
            return;
        try {
            registry().unbind(getServiceName());
        } catch (NotBoundException e) {
            // already gone
        } catch (RemoteException e) {
            logStackTrace(e);
        }
        unexport(m_access);
        m_access = null;
        for (Enumeration e = m_mgr.names(); e.hasMoreElements(); ) {
            Object c = m_mgr.getInterface((String) e.nextElement());
            if (c instanceof Remote)
                unexport((Remote) c);
        }
    }

    private static void unexport(Remote r) {
        try {
            UnicastRemoteObject.unexportObject(r, true);
        } catch (NoSuchObjectException e) {
            // was not exported
        }
    }

    private static synchronized Registry registry() throws RemoteException {
        if (s_registry == null) {
            int port = ServiceManager.getRegistryPort();
            try {
                s_registry = LocateRegistry.createRegistry(port, null, ServiceManager.LOOPBACK);
            } catch (ExportException e) {
                // one runs there already (another server framework's)
                s_registry = LocateRegistry.getRegistry(
                    InetAddress.getLoopbackAddress().getHostAddress(), port);
            }
        }
        return s_registry;
    }

    /**
     * What is bound in the registry.
     */
    private class Access extends JCoreUnicastRemoteObject implements ServerIF {

        private static final long serialVersionUID = 1L;

        Access() throws RemoteException {
            super(ServiceManager.getSuggestedRemotePort());
        }

        public ServiceDescriptor getServerProperties() {
            return m_descriptor;
        }

        public Remote getComponent(String name) throws RemoteException {
            Object c = m_mgr.getInterface(name);
            if (!(c instanceof Remote))
                return null;
            try {
                RemoteObject.toStub((Remote) c);
            } catch (NoSuchObjectException e) {
                UnicastRemoteObject.exportObject((Remote) c, ServiceManager.getSuggestedRemotePort(),
                    null, ServiceManager.LOOPBACK);
            }
            return (Remote) c;
        }

        public Vector listComponents() {
            Vector v = new Vector();
            for (Enumeration e = m_mgr.names(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                if (m_mgr.getInterface(name) instanceof Remote)
                    v.addElement(name);
            }
            return v;
        }

        public PropertyDBIF getServerDB(String name) throws RemoteException {
            LocalPropertyServer ps =
                (LocalPropertyServer) m_mgr.getInterface("SERVER_PROPERTY_SERVER");
            return (ps == null) ? null : ps.getServerDB(name);
        }
    }
}
