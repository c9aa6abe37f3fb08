// Stand-in: part of a small replacement of the outside component framework. The common base of
// the server and client frameworks.
package com.hp.jcore.framework;

/**
 * Base of {@link ServerFramework} and {@link ClientFramework}.
 */
public abstract class JCoreFramework {

    /**
     * Reports a failure on standard error.
     */
    public void logStackTrace(Throwable t) {
        System.err.println(getClass().getName() + ": " + t);
        t.printStackTrace();
    }
}
