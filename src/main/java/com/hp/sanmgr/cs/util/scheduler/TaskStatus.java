package com.hp.sanmgr.cs.util.scheduler;

import com.hp.sanmgr.cs.util.scheduler.schedule.OneTimeSchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.ScheduleNotActiveException;

import java.util.Calendar;
import java.util.Date;

/**
 * a status object for a task.
 */

public class TaskStatus
{
    // we assume a two level priority for now

    public static final int NORMAL = 100;
    public static final int URGENT = 300;

    // the states of the task are listed here

    public static final int READY = 1;
    public static final int SCHEDULED = 2;
    public static final int ABORTED = 3;
    public static final int ABORTFAILED = 4;
    public static final int RUNNING = 10;

    private RecurringSchedule schedule;
    private Listener listener;

    private long start;

    private int state;
    private int priority;

    /**
     * constructor
     *
     * @param schedule the recurring schedule for the task.
     * @param listener the listener to call back for events.
     */

    public TaskStatus (RecurringSchedule schedule, Listener listener) {
        this.schedule = schedule;
        this.listener = listener;

        try {
            // An inactive or missing schedule gets Long.MAX_VALUE as its start, so it is never due
            // unless made urgent.
            if ((schedule != null) && (schedule.isActive())) {
                // set the start time to when
                // the schedule starts to be
                // meaningful

                this.start = schedule.getNextTime(null).getTime().getTime();
            }
            else {
                // immortality

                this.start = Long.MAX_VALUE;
            }
        }
        catch (ScheduleNotActiveException exception) {
            // this shouldn't happen after the check
            // above, but who knows...

            this.start = Long.MAX_VALUE;
        }

        this.state = READY;
        this.priority = NORMAL;
    }

    /**
     * update the schedule.
     *
     * @param schedule the new schedule to set.
     */

    public synchronized void setSchedule (RecurringSchedule schedule) {
        this.schedule = schedule;

        try {
            if ((schedule != null) && (schedule.isActive())) {
                // set the start time to when
                // the schedule starts to be
                // meaningful

                this.start = this.schedule.getNextTime(null).getTime().getTime();
            }
            else {
                // immortality
                this.start = Long.MAX_VALUE;
            }
        }
        catch (ScheduleNotActiveException ex) {
            // this shouldn't happen after the check
            // above, but who knows...

            this.start = Long.MAX_VALUE;
        }
    }

    /**
     * set the task state.
     *
     * @param state the state to set.
     */

    public synchronized void setState (int state) {
        this.state = state;
    }

    /**
     * get the task state.
     *
     * @return the task state.
     */

    public synchronized int getState () {
        return this.state;
    }

    /**
     * set the task priority.
     *
     * @param priority the new priority to set.
     */

    public synchronized void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * find out if there is a set schedule.
     *
     * @return if there is a set schedule.
     */

    public synchronized boolean isScheduled () {
        return ((this.state == SCHEDULED) || (this.state == RUNNING));
    }

    /**
     * find out if task needs to be run ASAP.
     *
     * @return if task needs to be run ASAP.
     */

    public synchronized boolean isUrgent () {
        return (this.priority == URGENT);
    }

    /**
     * find out if task is urgent or its start time has passed.
     *
     * @return if task needs to be run now.
     */


    public synchronized boolean isImmediate () {
        // Strictly earlier than now; a start equal to the current millisecond is not yet
        // immediate.
        return ((this.priority == URGENT) || (this.start < System.currentTimeMillis()));
    }

    /**
     * find out if task is running.
     *
     * @return if task is currently running.
     */

    public synchronized boolean isRunning () {
        return (this.state == RUNNING);
    }

    /**
     * find out if task has been aborted.
     *
     * @return if task has been aborted.
     */

    public synchronized boolean isAborted () {
        return (this.state == ABORTED);
    }

    /**
     * find out if task failed to abort.
     *
     * @return if task failed to abort.
     */

    public synchronized boolean isAbortedFailed () {
        return (this.state == ABORTFAILED);
    }

    /**
     * gets the listener.
     *
     * @return the listener.
     */

    public synchronized Listener getListener () {
        return this.listener;
    }

    /**
     * sets the listener.
     *
     * @param l the listener to set.
     */

    public synchronized void setListener (Listener l) {
        this.listener = l;
    }

    /**
     * return the start time.
     *
     * @return the start time.
     */

    public synchronized long getStartTime () {
        return this.start;
    }

    /**
     * compute the next start time.
     */

    public synchronized void computeNextStartTime() {
        Calendar calendar;

        // An inactive or missing schedule leaves start unchanged.
        if ((this.schedule != null) && schedule.isActive()) {
            // the schedule is valid and active, we
            // compute the next run time based on
            // the last one we actually scheduled...

            try {
                calendar = Calendar.getInstance();
                // The next time is found from the last scheduled start, not from the finish time,
                // so runs keep their cadence even when one runs late.
                calendar.setTime (new Date(this.start));
                this.start = this.schedule.getNextTime(calendar).getTime().getTime();
            }
            catch (ScheduleNotActiveException exception) {
                // just punt
                this.start = Long.MAX_VALUE;
            }
        }
    }

    /**
     * find out if the task is a one time task.
     *
     * @return if the task is a one time task.
     */

    public boolean isOneTimeTask () {
        // Not synchronized, unlike the other accessors, so a concurrent setSchedule may not be
        // seen right away.
        return (this.schedule instanceof OneTimeSchedule);
    }
}
