package com.hp.sanmgr.cs.util.scheduler;

import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;

import java.util.Hashtable;

/**
 * singleton wrapper around the SchedulerThread.
 */

public class Scheduler
{
    /**
     * The instance is created eagerly when the class loads, which also starts the daemon scheduler
     * thread.
     */
    private static Scheduler scheduler = new Scheduler();

    private Hashtable taskHashTable;
    private SchedulerThread schedulerThread;

    /**
     * private default constructor. (use getInstance)
     */

    private Scheduler() {
        this.taskHashTable = new Hashtable();
        this.schedulerThread = new SchedulerThread (taskHashTable);

        // Daemon, so a pending schedule does not keep the JVM alive.
        schedulerThread.setDaemon (true);
        schedulerThread.start();
    }

    /**
     * get singleton instance of this object.
     *
     * @return the singleton.
     */

    public static Scheduler getInstance() {
        return scheduler;
    }

    /**
     * return the number of tasks managed by the scheduler.
     *
     * @return the number of tasks managed by the scheduler.
     */

    public int getNumTasks () {
        synchronized (taskHashTable) {
            return taskHashTable.size();
        }
    }

    /**
     * schedule a task.
     *
     * @param task the task to schedule.
     * @param schedule the recurring schedule of the task.
     * @param listener a listener to notify for interesting events.
     *
     * @exception FailedOperationException is there is a problem.
     */

    public synchronized void schedule (TimedTask task, RecurringSchedule schedule, Listener listener) throws FailedOperationException {
        boolean isScheduleUpdate = false;

        if (schedulerThread == null) {
            throw new FailedOperationException("scheduler thread off");
        }

        synchronized (taskHashTable) {
            // A task already in the table gets its schedule and listener replaced, so its status,
            // priority and state are kept.
            isScheduleUpdate = (taskHashTable.get(task) != null);
        }

        if (isScheduleUpdate) {
            schedulerThread.updateSchedule (task, schedule, listener);
        }
        else {
            schedulerThread.schedule (task, schedule, listener);
        }
    }

    /**
     * remove a task from the scheduler.
     *
     * @param task the task to remove.
     *
     * @exception FailedOperationException is there is a problem.
     */

    public void remove (TimedTask task) throws FailedOperationException {
        if (schedulerThread == null) {
            throw new FailedOperationException("scheduler thread off");
        }

        schedulerThread.remove (task);
    }

    /**
     * execute a task.
     *
     * @param task the task to execute.
     *
     * @exception FailedOperationException is there is a problem.
     */

    public void execute (TimedTask task) throws FailedOperationException {
        if (schedulerThread == null) {
            throw new FailedOperationException("scheduler thread off");
        }

        schedulerThread.execute (task);
    }

    /**
     * determine if a task is running.
     *
     * @param task the task to check.
     */

    public boolean isExecuting (TimedTask task) {
        synchronized (taskHashTable) {
            boolean isRunning;
            TaskStatus status;

            status = (TaskStatus) taskHashTable.get(task);
            // A task that was never scheduled or has been removed is not running.
            isRunning = (status != null) && status.isRunning();
            return isRunning;
        }
    }

    /**
     * determine if a task is pending.
     *
     * @param task the task to check.
     */

    public boolean isPending (TimedTask task) {
        synchronized (taskHashTable) {
            TaskStatus status;

            status = (TaskStatus) taskHashTable.get(task);

            // Pending means asked to execute but not yet started; an urgent task drops back to
            // NORMAL after its run.
            if (status.isUrgent() && !status.isRunning()) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * abort a task.
     *
     * @param task the task to abort.
     *
     * @exception FailedOperationException is there is a problem.
     */

    public synchronized void abort (TimedTask task) throws FailedOperationException {
        if (schedulerThread == null) {
            throw new FailedOperationException("scheduler thread off");
        }

        schedulerThread.abort(task);
    }

    /**
     * determine if a task has been aborted.
     *
     * @param task the task to check
     */

    public boolean isAborted (TimedTask task) {
        synchronized (taskHashTable) {
            boolean isAborted;
            TaskStatus status;

            // This fails on an unknown task because the status is not checked for null.
            status = (TaskStatus) taskHashTable.get(task);
            isAborted = status.isAborted();
            return isAborted;
        }
    }

    /**
     * shutdown the scheduler.
     *
     * @exception FailedOperationException is there is a problem
     */

    public synchronized void shutdown() throws FailedOperationException {
        if (schedulerThread == null) {
            throw new FailedOperationException("scheduelr thread off");
        }

        schedulerThread.shutdown();
        // The task table is kept after shutdown, so restart resumes the same set of tasks.
        schedulerThread = null;
    }

    /**
     * restart the scheduler.
     *
     * @exception FailedOperationException is there is a problem.
     */


    public synchronized void restart() throws FailedOperationException {
        if (schedulerThread != null) {
            throw new FailedOperationException ("scheduler thread already on");
        }

        // the table has not changed. no need to
        // create a new one

        schedulerThread = new SchedulerThread (taskHashTable);
        schedulerThread.setDaemon(true);
        schedulerThread.start();
    }
}
