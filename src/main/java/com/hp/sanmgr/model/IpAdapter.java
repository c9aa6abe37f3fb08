/*
 * Holds one device adapter's IP address exactly as passed, with no checking; the class is
 * serializable.
 */
package com.hp.sanmgr.model;

import java.io.Serializable;

/**
 * A network adapter of a device.
 */
public class IpAdapter implements Serializable {

    private String ipAddress;

    public IpAdapter(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
