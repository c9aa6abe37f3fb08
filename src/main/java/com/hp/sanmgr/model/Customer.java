package com.hp.sanmgr.model;

import com.hp.clay.StorableObject;

/**
 * A customer; the ID generator hands out its IDs.
 */
public class Customer extends StorableObject {
}
