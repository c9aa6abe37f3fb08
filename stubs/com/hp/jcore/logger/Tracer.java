// Stand-in: a small working replacement of an outside trace logger.
package com.hp.jcore.logger;

import java.io.PrintStream;

/**
 * Prints trace messages whose level is at most the given level (1 = most important).
 */
public class Tracer {

    private PrintStream out;
    private int maxLevel;

    /** Prints every message to standard error. */
    public Tracer() {
        this(System.err, Integer.MAX_VALUE);
    }

    public Tracer(PrintStream out, int maxLevel) {
        this.out = out;
        this.maxLevel = maxLevel;
    }

    public void trace(int level, String msg) {
        if (level <= maxLevel)
            out.println("[" + level + "] " + msg);
    }
}
