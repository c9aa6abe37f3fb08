package com.hp.sanmgr.cs.util.scheduler;

import com.hp.jcore.util.Abortable;

/**
 * A reusable thread.
 */
public class ReRunnableThread extends Thread
{
    private Abortable abortable;
    private TaskStatus status;

    private SynObject rerunSwitch;
    private SynObject taskFinished;

    /**
     * constructor
     *
     * @param abortable the task to run.  we assume that it's really a runnable,
     *                  so we synchronize on it in preprocess and postprocess.
     * @param status the status of the task.
     * @param name the name of the thread.
     */

    public ReRunnableThread (Abortable abortable, TaskStatus status, String name) {
        super (name);

        this.abortable = abortable;
        this.status = status;

        this.rerunSwitch = new SynObject();
        this.taskFinished = new SynObject();
    }

    /**
     * constructor
     *
     * @param abortable the task to run.
     * @param status the status of the task.
     */

    public ReRunnableThread (Abortable abortable, TaskStatus status) {
        this (abortable, status, "ReRunnable Thread");
    }

    /**
     * the main run loop.
     */

    public void run() {
        Abortable abortableTask;
        TaskStatus taskStatus;

        // synchronously, make sure holds a task
        // first to run

        while (this.hasTaskToRun()) {
            // The task and status are copied into locals so that a reRunNextTask call during this
            // pass cannot change which task postprocess and rescheduling act on.
            abortableTask = this.abortable;
            taskStatus = this.status;

            // preprocess holds the monitor of the current task while marking it RUNNING; the task
            // object is expected to be usable as a lock.
            this.preprocess ();

            try {
                ((Runnable) abortable).run();
            }
            catch (Throwable throwable) {
                System.out.println ("Serious error: " + throwable);
            }

            // postprocess marks the task SCHEDULED before rescheduling, so a status that ends
            // urgent-then-normal is not also given a new start time on the same pass.
            this.postprocess (abortableTask, taskStatus);

            synchronized (abortableTask) {
                if (taskStatus != null) {
                    // An urgent run was an out-of-turn execution, so it only drops back to NORMAL
                    // and keeps its existing start time.
                    if (taskStatus.isUrgent()) {
                        taskStatus.setPriority(TaskStatus.NORMAL);
                    }
                    else {
                        // compute the next time to run again

                        taskStatus.computeNextStartTime();
                    }
                }
            }

            // wake up the main object to handle
            // the next task

            this.wakeUpWaitingThreads ();

            // wait until the attached
            // object release the object
            this.waitForWakingThread ();
        }
    }

    /**
     * determine if this thread has a task to run.
     *
     * @return indicator of whether the thread has a task to run.
     */
    private synchronized boolean hasTaskToRun () {
        // A null task is the signal from end to stop the run loop.
        return (abortable != null);
    }

    /**
     * mark the task finished and notify the threads waiting for it.
     */

    private void wakeUpWaitingThreads() {
        this.rerunSwitch.set (false);

        synchronized (this.taskFinished) {
            this.taskFinished.set(true);
            this.taskFinished.notifyAll();
        }
    }

    /**
     * block until the thread is given a next task or ended.
     */

    private void waitForWakingThread () {
        synchronized (this.rerunSwitch) {
            // The loop guards against spurious wake-ups and swallowed interrupts; only a set
            // switch releases the thread.
            while (!this.rerunSwitch.get()) {
                try {
                    this.rerunSwitch.wait ();
                }
                catch (InterruptedException ex) {}
            }

            return;
        }
    }

    /**
     * Waits for the task to finish so that the parent thread can
     * go on to a task waiting for this task.
     *
     * @param waitTime the amount of time to wait for the task to finish.
     */

    // ** maybe want to time out and do a toString of the thing thats
    // causing us to block...

    public void waitForTaskFinish (long waitTime) {
        synchronized (this.taskFinished) {
            long waitPeriod = waitTime;

            boolean isNotOver = true;

            // waitPeriod shrinks by the time actually waited, so interrupts or early wake-ups do
            // not restart the full timeout. For example, 1000 ms with a wake-up after 300 ms
            // leaves 700 ms.
            while ((!this.taskFinished.get()) && isNotOver) {
                long t1 = System.currentTimeMillis ();

                try {
                    this.taskFinished.wait (waitPeriod);
                }
                catch (InterruptedException ex) {
                    // increase grace period ?
                }

                long t2 = System.currentTimeMillis ();

                waitPeriod -= t2-t1;

                if (waitPeriod <= 0) {
                    isNotOver = false;
                }
            }

            // On timeout the task is asked to abort; the outcome is recorded as ABORTED or
            // ABORTFAILED, which the scheduler's search uses to drop tasks.
            if (!this.taskFinished.get()) {
                if (this.abortable.abort()) {
                    // The run has stopped; the worker still ends its pass (postprocess, next
                    // start time) before it can take a next task or be ended.
                    while (!this.taskFinished.get()) {
                        try {
                            this.taskFinished.wait ();
                        }
                        catch (InterruptedException ex) {}
                    }

                    if (this.status != null) {
                        this.status.setState(TaskStatus.ABORTED);
                    }
                }
                else {
                    if (this.status != null) {
                        this.status.setState(TaskStatus.ABORTFAILED);
                    }
                }
            }
            else {
                if (this.status != null) {
                    this.status.setState(TaskStatus.SCHEDULED);
                }
            }
        }
    }

    /**
     * waits for the task to finish, without a time limit.
     */

    public void waitForTaskFinish () {
        // Long.MAX_VALUE makes the wait effectively unbounded; the subtraction of elapsed time
        // stays positive.
        this.waitForTaskFinish (Long.MAX_VALUE);
    }

    /**
     * end the task.
     */

    public void end() {
        // The task is cleared under the same lock the worker waits on, so the woken worker sees
        // the null task.
        synchronized (this.rerunSwitch) {
            this.abortable = null;
            this.rerunSwitch.set (true);
            this.rerunSwitch.notifyAll();
        }
    }

    /**
     * run the next task.
     *
     * @param task the next task
     * @param status the status of the next task.
     */

    public void reRunNextTask (Abortable task, TaskStatus status) {
        // rerun the same thread with a new task

        // initialize the synchronization object

        this.taskFinished.set (false);

        synchronized (this.rerunSwitch) {
            // Task, status and the switch change together under rerunSwitch, so the woken worker
            // reads a consistent pair.
            this.abortable = task;
            this.status = status;
            this.rerunSwitch.set (true);
            this.rerunSwitch.notifyAll();
        }
    }

    /**
     * do initial status setup.
     */

    private void preprocess () {
        Listener listener;

        synchronized (this.abortable) {
            if (this.status != null) {
                this.status.setState(TaskStatus.RUNNING);
            }
            else {
                // A task without status runs without listener callbacks.
                return;
            }
        }

        listener = status.getListener();

        if (listener != null) {
            Object [] objects;

            objects = new Object [1];

            // immediate version does not
            // reschedule the task

            if (this.status.isUrgent()) {
                objects[0] = new Long (System.currentTimeMillis());
            }
            else {
                objects[0] = new Long (this.status.getStartTime());
            }

            try {
                // Listener failures are swallowed so that they cannot stop the task from running.
                listener.preProcess (this.abortable, objects);
            }
            catch (Throwable throwable) {}
        }
    }

    /**
     * do cleanup after a task has been run.
     *
     * @param abortable the task that was run.
     * @param status the status of the task run.
     */

    private void postprocess (Abortable abortable, TaskStatus status) {
        Listener listener;

        synchronized (abortable) {
            if (status != null) {
                status.setState(TaskStatus.SCHEDULED);
            }
            else {
                return;
            }
        }

        listener = status.getListener();

        if (listener != null) {
            try {
                // Listener failures are swallowed so that the worker loop continues to the next
                // task.
                listener.postProcess (abortable, null);
            }
            catch (Throwable ex) {}
        }
    }

    /**
     * a simple synchronization object.
     */

    public class SynObject
    {
        /**
         * Every access goes through synchronized accessors, so readers on other threads see the
         * latest value.
         */
        private boolean state;

        /**
         * constructor
         */

        public SynObject() {
            this (false);
        }

        /**
         * constructor
         *
         * @param state indicator of object state.
         */

        public SynObject (boolean state) {
            this.state = state;
        }

        /**
         * getter for object state.
         *
         * @return the state.
         */

        public synchronized boolean get() {
            return this.state;
        }

        /**
         * setter for object state.
         *
         * @param state the state to set.
         */

        public synchronized void set (boolean state) {
            this.state = state;
        }
    }
}
