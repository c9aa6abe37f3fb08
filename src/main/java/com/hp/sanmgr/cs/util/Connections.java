package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.sanmgr.model.Device;
import com.hp.sanmgr.model.IpAdapter;

import java.io.IOException;
import java.util.Iterator;

/*
 * A class for creating JCore connections to SMS hosts.
 */
public class Connections {

/** Manager name string for the host agent */
public static final String HOSTAGENT = "HP SAN Manager HostAgent";

private Connections() {
}

/**
 * Open a JCore security connection to the specified device.
 * This method will first try to open a shared connection
 * using the device Unique ID as a lookup key.  If
 * this fails, then this method try to open a connection
 * using each IP address associated with the device.
 * <br>
 * If the method is successful, the connection will
 * be returned in the open state.  This method does
 * <b>not</b> perform client data set up nor does it create
 * client threads.
 *
 * @param host - the device to connect to
 * @param service - name of the service to connect to
 * @param timeout - connection timeout
 */
public static SharedJCoreConnection openSharedConnection(Device host,
    String service, long timeout) throws IOException {

    boolean connected = false;
    SharedJCoreConnection jcc = null;
    ServiceDescriptor dscr = new ServiceDescriptor();
    Iterator adapters = null;
    if (host == null || service == null)
        throw new IllegalArgumentException(
            "Null host reference specified.");

    // try the unique ID
    dscr.setStringValue("UniqueID", host.getUniqueId());
    // The UniqueID lookup is tried first; the adapter walk below only runs if it yields no live
    // connection.
    jcc = SharedJCoreConnection.createConnection(dscr, timeout);
    if (jcc != null && jcc.isConnected()) {
        connected = true;
    } else {

        // see if we have any adapters
        adapters = host.getIpAdapters().iterator();
        // Without adapters there is no fallback, so this fails before any address is tried.
        if (!adapters.hasNext())
            throw new IOException("Host has no adapters.");

        // walk host adapters to find a connection
        dscr.setStringValue("SERVICE_NAME", service);
        // Stops at the first adapter whose connection reports connected; later adapters are not
        // tried.
        while (!connected && adapters.hasNext()) {
            dscr.setStringValue("SERVER_HOST",
                ((IpAdapter)adapters.next()).getIpAddress());
            jcc = SharedJCoreConnection.createConnection(dscr, timeout);
            if (jcc != null && jcc.isConnected())
                connected = true;
        }
    }

    if (!connected) {
        // The status reported comes from the last attempt made; if createConnection returned null,
        // it reports not connected.
        int status = (jcc != null) ? jcc.getConnectionStatus() : ClientFramework.NOT_CONNECTED;
        String msg = "Unable to open JCore connection: [device=" +
            host.getName() + ", " + "status=" +
            ClientFramework.getLoginResultMsg(status) + "]";
        throw new IOException(msg);
    }
    return jcc;
}
}
