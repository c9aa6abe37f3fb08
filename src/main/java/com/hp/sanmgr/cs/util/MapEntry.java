package com.hp.sanmgr.cs.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a <code>MultiKeyMap</code>: the value stored under a key and
 * the map of the values nested below that key.
 */
public class MapEntry implements Serializable {

    private Object value;
    private Map map;

    /**
     * initialCapacity and loadFactor go to the nested HashMap, which throws on a negative capacity
     * or a non-positive load factor.
     */
    public MapEntry(Object value, int initialCapacity, float loadFactor) {
        this.value = value;
        this.map = new HashMap(initialCapacity, loadFactor);
    }

    public Object getValue() {
        return value;
    }

    /**
     * Returns this entry's own nested map; changes to it are kept.
     */
    public Map getMap() {
        return map;
    }
}
