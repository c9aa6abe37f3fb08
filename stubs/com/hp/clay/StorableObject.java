// Stand-in: a small working replacement of an outside object store, kept in memory.
package com.hp.clay;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * An object that can be kept in the store. Each object gets its {@link Dbid} when it is made;
 * {@link #store} keeps it (in this process's memory) and {@link #loadAll} finds it again.
 */
public class StorableObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Dbid -> StorableObject, in the order first stored */
    private static final LinkedHashMap STORE = new LinkedHashMap();
    private static long nextNumber = 1;

    private Dbid dbid;

    public StorableObject() {
        synchronized (STORE) {
            dbid = new Dbid(getClass().getName(), nextNumber++);
        }
    }

    public Dbid getDbid() {
        return dbid;
    }

    /** Keeps this object in the store; storing it again replaces the kept one. */
    public void store() {
        synchronized (STORE) {
            STORE.put(dbid, this);
        }
    }

    /**
     * @return the stored objects of the named class or of its subclasses, in the order stored
     */
    public static Vector loadAll(String className) {
        Vector v = new Vector();
        synchronized (STORE) {
            for (Iterator it = STORE.values().iterator(); it.hasNext();) {
                Object o = it.next();
                for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
                    if (c.getName().equals(className)) {
                        v.addElement(o);
                        break;
                    }
                }
            }
        }
        return v;
    }
}
