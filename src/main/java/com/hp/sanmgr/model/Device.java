package com.hp.sanmgr.model;

import com.hp.clay.StorableObject;

import java.util.Collection;

/**
 * A device of the storage network, reached through its IP adapters.
 */
public class Device extends StorableObject {

    private String name;
    private String uniqueId;
    private String serialNumber;
    private String productId;
    private Collection ipAdapters;

    /**
     * @param ipAdapters the device's <code>IpAdapter</code>s, in the order they are tried
     */
    public Device(String name, String uniqueId, String serialNumber,
                  String productId, Collection ipAdapters) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.serialNumber = serialNumber;
        this.productId = productId;
        // The collection is held as given, not copied, so later changes by the caller show
        // through; null stays null.
        this.ipAdapters = ipAdapters;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProductId() {
        return productId;
    }

    public Collection getIpAdapters() {
        // Returns the held collection itself, which may be null.
        return ipAdapters;
    }
}
