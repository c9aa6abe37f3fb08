// Stand-in: a small working replacement of an outside task interface, so that the scheduler code
// can build and run.
package com.hp.jcore.util;

/**
 * A task that can be asked to stop while it runs.
 */
public interface Abortable extends Runnable {

    /**
     * Asks the running task to stop.
     *
     * @return whether the task was stopped
     */
    boolean abort();
}
