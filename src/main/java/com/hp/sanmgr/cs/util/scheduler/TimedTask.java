package com.hp.sanmgr.cs.util.scheduler;

import com.hp.jcore.util.Abortable;
import com.hp.jcore.util.PropertyDB;

/**
 * a periodic task.
 */

public class TimedTask implements Abortable
{
      // Persistent property names
    public static final String LAST_COLLECTION_START_TIME = "LAST_COLLECTION_START_TIME";
    public static final String LAST_COLLECTION_END_TIME = "LAST_COLLECTION_END_TIME";

    public static final String TIME_OUT_DURATION = "TIME_OUT_DURATION";

    /**
     * 1800000 ms = 30 min, the timeout used when no TIME_OUT_DURATION is stored.
     */
    public static final int ABORTMAX = 1800000;  // 30 minutes in milliseconds

    // how long to defer before going on...

    private static final int ABORT_GRACE_PERIOD = 1000;

    protected long lastCollectionStartTime = 0;
    protected long lastCollectionEndTime = 0;
    protected Configuration config;
    protected long timeOutDuration;

    protected volatile boolean isRequestToAbort;
    private StateWrapper stateWrapper;

    /**
     * constructor
     *
     * @param config the configuration to use.
     */

    public TimedTask (Configuration config) {


        this.config = config;

        // ?? race condition problem in the use of the config
        // object ??

        PropertyDB propDB = config.get();

        lastCollectionStartTime = propDB.getLong(null, LAST_COLLECTION_START_TIME, 0);
        lastCollectionEndTime = propDB.getLong(null, LAST_COLLECTION_END_TIME, 0);

        // This value is the wait limit the scheduler gives each run before it asks for an abort.
        timeOutDuration = propDB.getLong(null, TIME_OUT_DURATION, ABORTMAX); // default to 30 minutes

        isRequestToAbort = false;
        stateWrapper = new StateWrapper (false, null);
    }

    /**
     * runs the periodic task.
     */

    public void run() {
        synchronized (stateWrapper) {
            // The abort flag is cleared before each run, so a request left from an earlier run
            // does not stop this one.
            isRequestToAbort = false;
            stateWrapper.state = true;
            stateWrapper.thread = Thread.currentThread();
        }

        // kick off the run task

        lastCollectionStartTime = markTime(LAST_COLLECTION_START_TIME);

        // do main task functionality

        try {
            this.runTask();
        }
        finally {
            // A run that throws still stores its end time and is marked stopped.
            lastCollectionEndTime = markTime(LAST_COLLECTION_END_TIME);

            // notifyAll wakes an abort call waiting in its grace period, so it can see the task
            // has stopped.
            synchronized (this.stateWrapper) {
                stateWrapper.state = false;
                stateWrapper.thread = null;
                stateWrapper.notifyAll();
            }
        }
   }

    /**
     * abort the task.
     * NOT REENTRANT !!! and NOT SYNCHRONIZED to avoid monitor grabbing
     * the scheduler uses the fact that it's the only object that calls this
     * to avoid synchronization problems
     *
     * @return whether the task was aborted.
     */

    public boolean abort () {
        synchronized (stateWrapper) {
            if (stateWrapper.state) {
                try {
                    // normally, threads are not aborted but
                    // we hack it here

                    isRequestToAbort = true;

                    // Interrupting only works if runTask responds to interrupts or checks
                    // isRequestToAbort.
                    stateWrapper.thread.interrupt();
                    // The wait releases stateWrapper, so the ending run can take the lock, clear
                    // state and notify.
                    stateWrapper.wait (ABORT_GRACE_PERIOD);
                }
                catch (SecurityException ex) {
                    return false;
                }
                catch (InterruptedException iex) {
                    // keep the caller's interrupt for it to see
                    Thread.currentThread().interrupt();
                }

                // If the task is still running after the grace period, the abort counts as failed.
                if (stateWrapper.state) {
                    // this means that the thread did not
                    // go away within the grace period and we
                    // will concur that the abort failed

                    return false;
                }

                // the abort successfully killed the task
                // if it was running

                isRequestToAbort = false;

                stateWrapper.thread = null;
                stateWrapper.state = false;
            }
        }

        // A task that is not running counts as aborted.
        return true;
    }

    /**
     * a stub of the main task functionality.
     */

    // specific task just overwrites this
    // method to provide specific task functionality

    public void runTask () {
    }

    /**
     * get the task's last end time.
     *
     * @return the end time of the last task.
     */

    public long getLastEndTime () {
        return lastCollectionEndTime;
    }

    /**
     * get the task's last start time.
     *
     * @return the start time of the last task.
     */

    public long getLastStartTime() {
        return lastCollectionStartTime;
    }

    /**
     * get the task's timeout.
     *
     * @return the timeout.
     */

    public long getTimeOut () {
        return timeOutDuration;
    }

    // helper methods below

    /**
     * update the task persistence storage.
     *
     * @param parameterName the parameter to update.
     *
     * @return the time that was stored.
     */

    protected long markTime(String parameterName) {
        long now = System.currentTimeMillis();

        PropertyDB propDB = this.config.get();

        propDB.setLong(null, parameterName, now);

        // Each mark writes the whole property store back, once at the start and once at the end of
        // a run.
        this.config.set(propDB);

        return now;
    }

    /**
     * a state wrapper class.
     */

    private static class StateWrapper
    {
        boolean state; // true if thread is running
        Thread  thread; // the handle to the thread running the task

        /**
         * constructor
         *
         * @param state the initial state.
         * @param th the thread to put in the object state.
         */

        StateWrapper (boolean state, Thread th) {
            this.state = state;
            this.thread = th;
        }
    }
}
