// Stand-in: a small replacement of the host agent that runs on a managed host, served through
// the stand-in component framework. It reports this machine's operating system and answers
// gateway pings.
package com.hp.sanmgr.hostagent;

import com.hp.jcore.framework.JCoreUnicastRemoteObject;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.ServiceManager;
import com.hp.sanmgr.cs.util.Connections;
import com.hp.sanmgr.cs.util.XMLUtility;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Serves the service named {@link Connections#HOSTAGENT} with the components "Dial_IfServer"
 * ({@link HostDiscovery}) and "ScsiGateway" ({@link JibAccess}). The agent's version and build
 * are VERSION and DATE of the <code>version</code> bundle.
 * <p>
 * Run: <code>java -cp CP com.hp.sanmgr.hostagent.HostAgentServer</code> (it runs until killed);
 * in-process: {@link #start}, later <code>shutdown()</code> on what it returns.
 */
public class HostAgentServer {

    /** The version of the HostDiscovery interface served. */
    public static final int INTERFACE_VERSION = 1;

    /**
     * Starts the agent and returns its server framework.
     */
    public static ServerFramework start() throws RemoteException {
        ServiceDescriptor sd = new ServiceDescriptor();
        sd.setStringValue("SERVICE_NAME", Connections.HOSTAGENT);
        ServerFramework sf = new ServerFramework(sd);
        sf.getComponentMgr().addInterface("Dial_IfServer", new Dial());
        sf.getComponentMgr().addInterface("ScsiGateway", new Gateway());
        sf.start();
        return sf;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(Connections.HOSTAGENT + " running (registry port "
            + ServiceManager.getRegistryPort() + ")");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    private static String versionValue(String key) {
        try {
            return ResourceBundle.getBundle("version").getString(key);
        } catch (MissingResourceException e) {
            return "unknown";
        }
    }

    /**
     * The discovery component: the host's description as XML.
     */
    public static class Dial extends JCoreUnicastRemoteObject implements HostDiscovery {

        private static final long serialVersionUID = 1L;

        public Dial() throws RemoteException {
            super(ServiceManager.getSuggestedRemotePort());
        }

        public int getVersion() {
            return INTERFACE_VERSION;
        }

        public byte[] getHostData() {
            StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xml.append("<Host OsType=\"");
            XMLUtility.encodeXML(System.getProperty("os.name"), xml);
            xml.append("\" OsVersion=\"");
            XMLUtility.encodeXML(System.getProperty("os.version"), xml);
            xml.append("\">\n  <DialAgent Version=\"");
            XMLUtility.encodeXML(versionValue("VERSION"), xml);
            xml.append("\" Build=\"");
            XMLUtility.encodeXML(versionValue("DATE"), xml);
            xml.append("\"/>\n</Host>\n");
            try {
                return xml.toString().getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e.toString());
            }
        }
    }

    /**
     * The gateway component: answers pings with how long it has been up.
     */
    public static class Gateway extends JCoreUnicastRemoteObject implements JibAccess {

        private static final long serialVersionUID = 1L;
        private final Date m_started = new Date();
        private int m_pings;

        public Gateway() throws RemoteException {
            super(ServiceManager.getSuggestedRemotePort());
        }

        public synchronized String ping() {
            m_pings++;
            long up = (System.currentTimeMillis() - m_started.getTime()) / 1000;
            return "ScsiGateway up " + up + " s since " + m_started + ", ping " + m_pings;
        }
    }
}
