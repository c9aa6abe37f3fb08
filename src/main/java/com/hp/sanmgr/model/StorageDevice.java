package com.hp.sanmgr.model;

import java.util.Collection;

/**
 * A storage device, such as a disk array.
 */
public class StorageDevice extends Device {

    public StorageDevice(String name, String uniqueId, String serialNumber,
                         String productId, Collection ipAdapters) {
        // Adds no state; all fields and their rules come from Device.
        super(name, uniqueId, serialNumber, productId, ipAdapters);
    }
}
