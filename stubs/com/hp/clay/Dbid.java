// Stand-in: a small working replacement of an outside object store's object identifier.
package com.hp.clay;

import java.io.Serializable;

/**
 * The identity of a storable object: its class name and a sequence number, shown as
 * "className:number".
 */
public class Dbid implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private long number;

    public Dbid(String className, long number) {
        this.className = className;
        this.number = number;
    }

    public String getClassName() {
        return className;
    }

    public boolean equals(Object o) {
        return (o instanceof Dbid) && ((Dbid) o).number == number
               && ((Dbid) o).className.equals(className);
    }

    public int hashCode() {
        return className.hashCode() ^ (int) number;
    }

    public String toString() {
        return className + ":" + number;
    }
}
