// Stand-in: a small working replacement of an outside trace logger.
package com.hp.jcore.logger;

/**
 * Prints trace messages, with their level, to standard error.
 */
public class Tracer {

    public void trace(int level, String msg) {
        System.err.println("[" + level + "] " + msg);
    }
}
