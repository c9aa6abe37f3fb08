/*
 * Starts two servers for the whole class, each with a client logged on to it. The core server runs
 * from a temporary property folder seeded with a contact, an event catalogue extended by a
 * category that only it holds, and a Switch file. The bare server runs from an empty folder. The
 * tests check the helper classes from both sides: shared connections chosen by unique ID or by
 * adapter, service-descriptor flags and IDs, the on-call contact, bundles taken locally or from
 * the core server, and the event catalogue. The registry port is set once per JVM as a system
 * property, and HostStatusTest reuses the same method to pick it.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.ServiceManager;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.jcore.propserver.LocalPropertyServer;
import com.hp.sanmgr.cs.server.CoreServer;
import com.hp.sanmgr.model.Device;
import com.hp.sanmgr.model.IpAdapter;
import com.hp.sanmgr.model.StorageEvent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The framework helpers over the stand-in core server and a bare server of this test, each
 * with a client logged on to it.
 */
public class FrameworkHelpersTest {

    /**
     * Class-level rule: the folders are created before startServers and deleted after stopServers,
     * so they outlive every test.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both the bare server's SERVICE_NAME and the service name the client and Connections look up.
     */
    static final String BARE = "FrameworkHelpersTest";
    /**
     * Written to the core server's ContactOwner file and expected back unchanged from both the
     * server and the client side.
     */
    static final String CONTACT = "Ann Other:1:2:3:ann@example.org";
    static ServerFramework core, bare;
    static ClientFramework coreClient, bareClient;

    /**
     * Picks one free registry port for every test class of this JVM (the registry is kept for the
     * JVM's life).
     */
    static synchronized void pickRegistryPort() throws IOException {
        // Only the first caller in the JVM picks a port, and the method is synchronized so that
        // two callers cannot pick two different ports.
        if (System.getProperty(ServiceManager.REGISTRY_PORT) == null) {
            // Port 0 lets the system choose a free loopback port; the socket is closed at once so
            // the registry can bind that port.
            ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            System.setProperty(ServiceManager.REGISTRY_PORT, String.valueOf(s.getLocalPort()));
            s.close();
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        pickRegistryPort();
        // the core server's folder: a contact, the catalogue plus a category whose bundle only it
        // holds, and the Switch file its scan merges
        File dir = tmp.newFolder("core");
        // Copied from the config folder relative to the working directory, so the tests must run
        // from the repository root.
        Files.copy(new File("config", "Switch.ecf").toPath(), new File(dir, "Switch.ecf").toPath());
        Files.write(new File(dir, "ContactOwner").toPath(),
            ("contact_oncall=" + CONTACT + "\n").getBytes());
        File prp = new File(dir, StorageEventInfo.EVENT_CONFIG_FILE);
        Files.copy(new File("config", StorageEventInfo.EVENT_CONFIG_FILE).toPath(), prp.toPath());
        // Appends a Remote category whose RESOURCE names a bundle and a Ping event with ID 0x9001;
        // eventCatalogueThroughComponentMgr expects that ID back.
        Files.write(prp.toPath(),
            "\n[Remote]\nRESOURCE=OnlyOnServer\n[Remote.Ping]\nVALUE=0x9001\n".getBytes(),
            StandardOpenOption.APPEND);
        // This bundle exists only in the core folder and not on the class path, so a client can
        // only get it through the server.
        Files.write(new File(dir, "OnlyOnServer.properties").toPath(),
            "Remote=Remote events\nPing=Ping\nPingMsg=Pinged by the server\n".getBytes());

        String old = System.getProperty(LocalPropertyServer.PROPERTY_DIR);
        try {
            // The property is switched before each start so each server gets its own folder, then
            // restored so later classes see the old value.
            System.setProperty(LocalPropertyServer.PROPERTY_DIR, dir.getPath());
            core = CoreServer.start();
            // An empty folder has no ContactOwner, so the bare server has no on-call contact.
            System.setProperty(LocalPropertyServer.PROPERTY_DIR, tmp.newFolder("bare").getPath());
            ServiceDescriptor sd = new ServiceDescriptor();
            sd.setStringValue("SERVICE_NAME", BARE);
            bare = new ServerFramework(sd);
            bare.start();
        } finally {
            if (old == null)
                System.clearProperty(LocalPropertyServer.PROPERTY_DIR);
            else
                System.setProperty(LocalPropertyServer.PROPERTY_DIR, old);
        }
        // The clients log on only after both servers are up and the property has been restored.
        coreClient = logOn(CoreServer.SERVICE_NAME);
        bareClient = logOn(BARE);
    }

    /**
     * Targets the service by name on the loopback host; a waitForLogon result of 0 is taken as a
     * successful logon.
     */
    static ClientFramework logOn(String service) {
        ServiceDescriptor target = new ServiceDescriptor();
        target.setStringValue("SERVER_HOST", "127.0.0.1");
        target.setStringValue("SERVICE_NAME", service);
        ClientFramework cf = new ClientFramework(null, target);
        assertEquals(0, cf.waitForLogon());
        return cf;
    }

    @AfterClass
    public static void stopServers() {
        // Null checks cover a startServers that failed partway, since @AfterClass still runs;
        // clients are shut down before their servers.
        if (coreClient != null) coreClient.shutdown();
        if (bareClient != null) bareClient.shutdown();
        if (core != null) core.shutdown();
        if (bare != null) bare.shutdown();
    }

    /**
     * Each address becomes one IpAdapter in the given order; the other fields are fixed.
     */
    static Device device(String uniqueId, String[] addresses) {
        ArrayList adapters = new ArrayList();
        for (int i = 0; i < addresses.length; i++)
            adapters.add(new IpAdapter(addresses[i]));
        return new Device("dev", uniqueId, "sn", "pid", adapters);
    }

    @Test
    public void sharedConnectionByUniqueIdElseEachAdapter() throws Exception {
        // "[no-such-host]" is no address: it fails without any lookup
        SharedJCoreConnection c = Connections.openSharedConnection(
            device("unknown", new String[] { "[no-such-host]", "127.0.0.1" }), BARE, 3000);
        // The unique ID is unknown, so each adapter is tried in turn: the first fails and the
        // second reaches the bare server.
        assertTrue(c.isConnected());
        String id = bare.getServiceDescriptor().getStringValue("UniqueID");
        // A device with no adapters but with the bare server's UniqueID gets the same connection
        // object, so a lookup by unique ID comes before trying adapters.
        assertSame(c, Connections.openSharedConnection(device(id, new String[0]), BARE, 3000));

        try {
            // With an unknown ID and no adapters there is nothing to try, so the call fails with
            // this message.
            Connections.openSharedConnection(device("unknown", new String[0]), BARE, 3000);
            fail();
        } catch (IOException e) {
            assertEquals("Host has no adapters.", e.getMessage());
        }
        try {
            Connections.openSharedConnection(
                device("unknown", new String[] { "[no-such-host]" }), BARE, 3000);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unknown host"));
        }
        // The shared connection is closed only when every assertion has passed.
        c.close();
    }

    @Test
    public void serviceDescriptorServerAndClientSide() {
        // the flags are read once per JVM: each is checked once, set, on one side
        ServiceDescriptor sd = bare.getServiceDescriptor();
        // Both flags are set on the bare server's descriptor before any helper in this JVM reads
        // them.
        sd.setBooleanValue("DEMO_MODE", true);
        sd.setBooleanValue("SPECIAL_LIC_MODE", true);
        String id = sd.getStringValue("UniqueID");
        assertSame(sd, ServiceDescriptorUtilities.getServiceDescriptor(bare.getComponentMgr()));
        assertTrue(ServiceDescriptorUtilities.inDemoMode(bare.getComponentMgr()));
        assertEquals(id, ServiceDescriptorUtilities.getUniqueId(bare.getComponentMgr()));

        ClientComponentMgr cm = bareClient.getComponentMgr();
        // The client-side descriptor carries the server's UniqueID, and the license flag set on
        // the server is seen through the client's component manager.
        assertEquals(id, ServiceDescriptorUtilities.getServiceDescriptor(cm).getStringValue("UniqueID"));
        assertTrue(ServiceDescriptorUtilities.inSpecialLicMode(cm));
        assertEquals(id, ServiceDescriptorUtilities.getUniqueId(cm));
    }

    @Test
    public void contactOnCallServerAndClientSide() {
        // Only the core folder holds a ContactOwner file, so the bare server gives null on both
        // sides.
        assertEquals(CONTACT, ContactOwnerInfo.readContactOnCall(core.getComponentMgr()));
        assertEquals(CONTACT, ContactOwnerInfo.readContactOnCall(coreClient.getComponentMgr()));
        assertNull(ContactOwnerInfo.readContactOnCall(bare.getComponentMgr()));
        assertNull(ContactOwnerInfo.readContactOnCall(bareClient.getComponentMgr()));
    }

    @Test
    public void bundlesLocalFirstElseFromCoreServer() {
        ClientComponentMgr cm = coreClient.getComponentMgr();
        // "version" is found on the local class path, so a plain bundle comes back; OnlyOnServer
        // is only on the core server, so a RemoteResourceBundle is returned.
        ResourceBundle rb = RemoteResourceBundle.newResourceBundle(cm, "version");
        assertFalse(rb instanceof RemoteResourceBundle);
        rb = RemoteResourceBundle.newResourceBundle(cm, "OnlyOnServer");
        assertTrue(rb instanceof RemoteResourceBundle);
        assertEquals("Ping", rb.getString("Ping"));
        // A name nobody holds gives null from newResourceBundle, whereas the factory below throws
        // MissingResourceException.
        assertNull(RemoteResourceBundle.newResourceBundle(cm, "NoSuchBundle"));
        // The locale is honoured for the local lookup: the French day unit is "j".
        rb = RemoteResourceBundle.newResourceBundle(
            cm, "com.hp.sanmgr.cs.util.TimeUnits", Locale.FRENCH);
        assertEquals("j", rb.getString("day"));

        RemoteResourceBundleFactory f = new RemoteResourceBundleFactory(cm);
        assertFalse(f.getResourceBundle("version") instanceof RemoteResourceBundle);
        rb = f.getResourceBundle("OnlyOnServer");
        assertTrue(rb instanceof RemoteResourceBundle);
        // The factory caches each bundle by name until clearCache, after which a new bundle object
        // is fetched.
        assertSame(rb, f.getResourceBundle("OnlyOnServer"));
        f.clearCache();
        assertNotSame(rb, f.getResourceBundle("OnlyOnServer"));
        try {
            f.getResourceBundle("NoSuchBundle");
            fail();
        } catch (MissingResourceException e) {
            // nobody holds it
        }
    }

    @Test
    public void eventCatalogueThroughComponentMgr() {
        ClientComponentMgr cm = coreClient.getComponentMgr();
        // The catalogue fetched through the client uses the remote factory; its categories hold
        // the appended Remote category and Switch, which comes from Switch.ecf.
        StorageEventInfo sei = StorageEventUtil.getStorageEventInfo(cm);
        assertTrue(sei.getResourceBundleFactory() instanceof RemoteResourceBundleFactory);
        assertTrue(Arrays.asList(sei.getCategories()).containsAll(
            Arrays.asList(new String[] { "Disk", "Power", "Remote", "Switch" })));
        assertEquals("Disk failed", sei.getLocalizedEventType("DiskFailed"));
        assertEquals("Remote events", sei.getLocalizedCategory("Remote"));
        assertEquals(0x9001, sei.getEventID("Remote", "Ping"));

        // Category Remote, ID 0x9001 and message key PingMsg; the text is looked up in the
        // server-only OnlyOnServer bundle.
        StorageEvent e = new StorageEvent(4, "Remote", 0x9001, new Date(), null, true, "PingMsg", false);
        assertEquals("Pinged by the server", StorageEventUtil.getTranslatedMessageText(e, cm));
    }
}
