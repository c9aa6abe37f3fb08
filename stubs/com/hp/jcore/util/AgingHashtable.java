// Stand-in: a small working replacement of an outside cache class, so that the resource bundle
// cache can build and run.
package com.hp.jcore.util;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * A Hashtable whose entries expire a fixed time after they were put; get does not return an
 * expired entry.
 */
public class AgingHashtable extends Hashtable {

    private static final long serialVersionUID = 1L;

    private long ttl;
    /** key -> Long time the entry was put */
    private HashMap putTimes = new HashMap();

    /**
     * @param ttlMillis how long an entry lives, in milliseconds
     */
    public AgingHashtable(long ttlMillis) {
        this.ttl = ttlMillis;
    }

    public synchronized Object put(Object key, Object value) {
        putTimes.put(key, Long.valueOf(System.currentTimeMillis()));
        return super.put(key, value);
    }

    public synchronized Object get(Object key) {
        Long put = (Long) putTimes.get(key);
        if (put != null && System.currentTimeMillis() - put.longValue() >= ttl) {
            putTimes.remove(key);
            super.remove(key);
        }
        return super.get(key);
    }

    public synchronized void clear() {
        putTimes.clear();
        super.clear();
    }
}
