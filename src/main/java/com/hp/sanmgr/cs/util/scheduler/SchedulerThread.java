package com.hp.sanmgr.cs.util.scheduler;

import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * observer wrapper for a single scheduler thread.
 */

public class SchedulerThread extends Thread
{
    private static final int SLEEPING = 0;
    private static final int SEARCHING = 1;
    private static final int RUNNING = 2;
    private static final int TO_RUN = 3;
    private static final int TO_SLEEP = 4;

    // the amount of time to wait for a task
    // to shut down

    private static final int SHUTDOWN_GRACE_PERIOD = 100;

    // a hash table to hold the set of tasks to run.

    private Hashtable taskHashTable;

    private Object lock;

    // tasks to be removed from the queue
    // due to abort failures

    private Vector badGuys;

    /**
     * state is read both under lock and directly; volatile keeps unlocked reads current.
     */
    private volatile int state;
    private volatile boolean isShutDown;

    // the thread that is currently running the current task

    private ReRunnableThread workerThread;

    // the current running task

    private TimedTask runningTask;

    /**
     * constructor
     */

    public SchedulerThread() {
        super ("Scheduler Thread");
        this.badGuys = new Vector();

        this.taskHashTable = new Hashtable();
        this.lock = new Object();
        this.state = SLEEPING;
        this.isShutDown = false;
    }

    /**
     * constructor
     *
     * @param hashTable the hash table to schedule from.
     */

    public SchedulerThread(Hashtable hashTable) {
        super ("Scheduler Thread");
        this.badGuys = new Vector();

        this.lock = new Object();
        this.taskHashTable = hashTable;

        // A pre-filled table means there is work to look at right away, so the thread begins by
        // searching.
        if (taskHashTable.size() > 0) {
            this.state = SEARCHING;
        }
        else {
            this.state = SLEEPING;
        }

        this.isShutDown = false;
    }

    /**
     * get the scheduler state.
     */

    private int getSchedulerState() {
        synchronized (lock) {
            return this.state;
        }
    }

    /**
     * set the scheduler state.
     *
     * @param state the state to set.
     */

    private void setState (int state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * set shutdown.
     *
     * @param b the state to set.
     */
    private void setShutDown (boolean b) {
        this.isShutDown = b;
    }

    /**
     * get the shutdown state.
     *
     * @return the shutdown state.
     */

    private boolean isShutDown () {
        return this.isShutDown;
    }

    /**
     * get the number of tasks scheduled.
     *
     * @return the number of tasks scheduled.
     */

    public int getNumTasks () {
        synchronized (this.taskHashTable) {
            return this.taskHashTable.size();
        }
    }

    /**
     * print the tasks scheduled.
     */

    public void printTasks() {
        synchronized (taskHashTable) {
            Enumeration enu = taskHashTable.keys();

            System.out.println("-----------------------");

            while (enu.hasMoreElements()) {
                TimedTask task = (TimedTask) enu.nextElement();
                System.out.println("" + task + " => ");
            }

            System.out.println ("-----------------------");
        }
    }

    /**
     * schedule a task.
     *
     * @param task the task to schedule.
     * @param schedule the schedule for the task.
     * @param listener a listener to notify on events.
     */

    public void schedule (TimedTask task, RecurringSchedule schedule, Listener listener) {
        TaskStatus status;

        if (this.isShutDown()) {
            return;
        }

        synchronized (this.taskHashTable) {
            status = new TaskStatus (schedule, listener);
            status.setState(TaskStatus.SCHEDULED);

            taskHashTable.put (task, status);

            // Only the first task needs notifyAll, because the run loop waits on the table only
            // while it is empty.
            if (this.taskHashTable.size() == 1) {
                // if this is the first task, notifyAll
                // the scheduler thread
                this.taskHashTable.notifyAll();

                return;
            }

            // Sleeping or about-to-sleep schedulers are interrupted so that they search again with
            // the new task; a running or searching scheduler reaches it on its next pass.
            switch (this.getSchedulerState()) {
            case SLEEPING:
            case TO_SLEEP:
                this.interrupt();
                break;
            }

            // we don't need to notify the scheduler if
            // it is not in one of these states... it will
            // decide what to do next automatically when it regains control
        }
    }

    /**
     * update a scheduled task.
     *
     * @param task the task to update.
     * @param schedule the new schedule.
     * @param listener the new listener.
     */

    public void updateSchedule (TimedTask task, RecurringSchedule schedule, Listener listener) {
        TaskStatus status;

        if (this.isShutDown()) {
            return;
        }

        synchronized (this.taskHashTable) {
            status = (TaskStatus) taskHashTable.get (task);

            if (status != null) {
                // only change the listener and the recurring
                // schedule when this object fetches the next task

                status.setListener (listener);
                status.setSchedule (schedule);

                switch (this.getSchedulerState()) {
                case SLEEPING:
                case TO_SLEEP:
                    this.interrupt();
                    break;
                }
            }

             // we don't need to notify the scheduler if
             // it is not one of these states... it will
             // decide what to do next automatically when it regains control
        }
    }

    /**
     * remove a task.
     *
     * @param task the task to remove.
     *
     * ** shouldnt we abort it ?
     */

    public void remove (TimedTask task) {
        TaskStatus status;

        if (this.isShutDown()) {
            return;
        }

        synchronized (this.taskHashTable) {
            status = (TaskStatus) taskHashTable.get (task);

            if (status != null) {
                // A running task is not aborted here; its worker finishes the current run.
                taskHashTable.remove (task);

                switch (this.getSchedulerState()) {
                case SLEEPING:
                case TO_SLEEP:
                    this.interrupt();
                    break;

                    // don't wake up the thread if it is running
                default:
                    break;
                }
            }
        }
    }

    /**
     * promote a task to a priority that runs a max priority.
     *
     * @param task the task to execute.
     */

    public void execute (TimedTask task) {
        TaskStatus status;

        if (this.isShutDown()) {
            return;
        }

        synchronized (this.taskHashTable) {
            status = (TaskStatus) taskHashTable.get(task);

            if (status != null) {
                // move it to the queue

                status.setPriority(TaskStatus.URGENT);

                // note that the following case will NOT be possible
                // because we do the above assignment when holding the
                // monitor

                switch (this.getSchedulerState()) {
                case SLEEPING:
                case TO_SLEEP:
                    this.interrupt();
                    break;

                    // don't wake up the thread if it is running
                default:
                    break;
                }
            }
            else {
                System.out.println ("cannot find the task: " + task);
            }
        }
    }

    /**
     * abort the currently running task if there is one running.
     */

    public void abort (TimedTask task) throws FailedOperationException {
        TaskStatus status;

        if (this.isShutDown()) {
            return;
        }

        synchronized (this.taskHashTable) {
            status = (TaskStatus) taskHashTable.get(task);

            if (status != null) {
                if (status.isRunning()) {
                    // Aborts run while holding the table lock, so the scheduler cannot pick a task
                    // during the abort's grace period.
                    if (!task.abort()) {
                        throw new FailedOperationException("abort failed");
                    }
                }
            }
        }
    }

    /**
     * shut down the scheduler.
     */

    public void shutdown() {
        this.setShutDown(true);

        // Up to three attempts about 10 ms apart; if the scheduler stays SEARCHING or TO_RUN
        // throughout, shutdown returns without stopping it.
        for (int i=0; i<3; i++) {
            synchronized (this.lock) {
                switch (this.state) {
                case SLEEPING:
                case TO_SLEEP:
                    // the schedulerthread is alseep
                    this.interrupt();

                    try {
                        this.join(SHUTDOWN_GRACE_PERIOD);
                    }
                    catch (InterruptedException ex) {}

                    return;

                case RUNNING:
                    // The worker gets SHUTDOWN_GRACE_PERIOD ms to finish after the abort request
                    // before being told to end.
                    this.runningTask.abort();
                    this.workerThread.waitForTaskFinish(SHUTDOWN_GRACE_PERIOD);
                    this.workerThread.end();

                    try {
                        this.join(SHUTDOWN_GRACE_PERIOD);
                    }
                    catch (InterruptedException ex) {}

                    return;
                }
            }

            // otherwise, we busy wait and continue
            // to check if we have idle yet
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException ex) {}
        }

        // wait for three times and the thread still
        // not quit the loop? give up
    }

    /**
     * move the scheduler thread forward.
     */

    public void run() {
        boolean isImmediate;

        while (!this.isShutDown()) {
            isImmediate = false;

            // do the search and get ready to
            // schedule the next task...

            long now;
            ScheduledTask sTask;
            TaskStatus status;

            synchronized (this.taskHashTable) {
                while (this.taskHashTable.size() == 0) {
                    // wait for a task so we can use it to
                    // schedule the next one

                    try {
                        // SLEEPING is set before the wait so that schedule or shutdown know an
                        // interrupt will reach this thread.
                        this.setState (SLEEPING);
                        this.taskHashTable.wait();
                    }
                    catch (InterruptedException inEx) {
                        // An interrupt that is not a shutdown just repeats the emptiness check.
                        if (this.isShutDown()) {
                            return;
                        }
                    }
                }

                if (this.taskHashTable.size() == 0) {
                    System.out.println ("\n*******SERIOUS ERRORS*******");
                    continue;
                }

                this.setState(SEARCHING);

                // search for the hashtable for the
                // earliest time it can run

                // use the current time to decide if
                // the time to run has ended

                now = System.currentTimeMillis();

                // at the end of this method, the appropriate
                // state must be assigned

                // get the next task (based upon priority) to be run

                sTask = this.getNextTask (now);
                status = sTask.getStatus();

                // Urgent tasks and tasks whose start time has passed run at once; any others make
                // the scheduler sleep until their start.
                if (status.isUrgent() || (status.getStartTime() <= now)) {
                    this.setState(TO_RUN);
                }
                else {
                    this.setState(TO_SLEEP);
                }
            }

            if (this.getSchedulerState() == TO_RUN) {
                this.runTask (sTask);
                continue;
            }

            boolean isInterrupted = false;

            // if there is delay, we wait until the
            // time this guy is to run

            synchronized (this.lock) {
                this.setState(SLEEPING);

                try {
                    // Sleeps until the chosen start time. An interrupt from schedule, update,
                    // remove or execute discards this choice so the search is redone.
                    this.lock.wait (status.getStartTime() - now);
                }
                catch (InterruptedException inEx) {
                    isInterrupted = true;

                    // someone interrupted the wait,
                    // let the next while loop handle
                    // whatever the shutdown processing?
                }
            }

            // After a timed wait ends without interrupt, the chosen task runs even if the table
            // changed meanwhile; a notify on lock is not treated as an interrupt.
            if (!isInterrupted) {
                // interrupted waits throw out a task, redo the task search
                this.runTask (sTask);
            }
        }
    }

    /**
     * get the next task to run.
     *
     * @param now the current time.
     *
     * @return the next scheduled task.
     */

    private ScheduledTask getNextTask (long now) {
        long minStartTime;
        boolean isSearchFinished;

        Enumeration tasks;

        TimedTask st, nextTask;
        TaskStatus status, nextStatus;

        tasks = this.taskHashTable.keys();

        // we should NOT get here if there are no
        // more tasks to run

        if (!tasks.hasMoreElements()) {
            return null;
        }

        nextTask = (TimedTask) tasks.nextElement();
        nextStatus = (TaskStatus) taskHashTable.get(nextTask);

        // The first key is checked apart from the loop: if urgent and not ABORTFAILED it wins at
        // once, otherwise its start time seeds the minimum.
        if (nextStatus.isUrgent()) {
            // ASSUME that it is running
            // it is just added into the badGuys
            // list here in order to remove it
            // later

            if (nextStatus.getState() != TaskStatus.ABORTFAILED) {
                // This return skips removeAbortFailedTasks, so earlier badGuys entries stay until
                // a later full search.
                return new ScheduledTask (nextTask, nextStatus);
            }
            else {
                this.badGuys.addElement(nextTask);
            }
        }

        minStartTime = nextStatus.getStartTime();

        isSearchFinished = false;

        // search the task with the earliest
        // scheduled time

        while (tasks.hasMoreElements() && !isSearchFinished) {
            st = (TimedTask) tasks.nextElement();

            status = (TaskStatus) taskHashTable.get(st);

            // RUNNING tasks and states not listed are never chosen by the loop, though the first
            // key can be.
            switch (status.getState()) {
            case TaskStatus.RUNNING:
                // the tasks that's currently running
                // will be selected but not next ones

                break;

            case TaskStatus.SCHEDULED:
            case TaskStatus.ABORTED:
                if (status.isUrgent()) {
                    // the urgent task will came out first

                    nextTask = st;
                    nextStatus = status;
                    isSearchFinished = true;
                }
                else {
                    if (status.getStartTime() < minStartTime) {
                        // if the hash contains a task with a
                        // earlier schedule time

                        nextTask = st;
                        nextStatus = status;
                        minStartTime = status.getStartTime();
                    }
                }

                break;

            case TaskStatus.ABORTFAILED:
                // if abort failed, it must wait until the thread
                // stops running and then schedule it again at
                // nextStartTime

                this.badGuys.addElement(st);
                break;
            }
        }

        this.removeAbortFailedTasks();

        return new ScheduledTask (nextTask, nextStatus);
    }

    /**
     * remove tasks that failed to abort.
     */

    private void removeAbortFailedTasks() {
        Enumeration enu;
        TimedTask st;

        enu = this.badGuys.elements();

        while (enu.hasMoreElements()) {
            st = (TimedTask) enu.nextElement();
            // Removal happens after the key enumeration finishes, so the table is not changed
            // while it is being iterated.
            this.taskHashTable.remove(st);
        }

        this.badGuys.removeAllElements();
    }

    /**
     * run the next ready task.
     *
     * @param sTask the next scheduled task.
     */

    private void runTask (ScheduledTask sTask) {
        synchronized (this.lock) {
            this.state = RUNNING;
            // Each runTask pass starts a new worker; the same worker is then reused for tasks that
            // are already due.
            this.workerThread = new ReRunnableThread (sTask.getTask(), sTask.getStatus());
            this.runningTask = sTask.getTask();
            this.workerThread.start();
        }

        do {
            // wait until the thread finishes on this
            // task then we grap the next task

            this.workerThread.waitForTaskFinish (sTask.getTask().getTimeOut());

            if (this.isShutDown()) {
                // stop the worker ??

                this.workerThread.end(); // ask the thread to go to sleep

                if (sTask.getStatus().isOneTimeTask()) {
                    this.remove (sTask.getTask());
                }

                break;
            }

            // a one time task is never rescheduled
            if (sTask.getStatus().isOneTimeTask()) {
                this.remove (sTask.getTask());
            }

            // Only tasks already due, or urgent, are chained on this worker; anything later goes
            // back to the main loop.
            sTask = this.checkTaskWaitingToRun();

            if (sTask == null) {
                this.workerThread.end(); // ask the thread to finish
                // when it finishes it's last thing
            }
            else {
                // under the lock shutdown reads runningTask with, so it aborts the task now running
                synchronized (this.lock) {
                    this.workerThread.reRunNextTask (sTask.getTask(), sTask.getStatus());
                    this.runningTask = sTask.getTask();
                }
            }
        } while (sTask != null);

        try {
            // The worker is given a short time to exit; the scheduler does not wait longer for it.
            this.workerThread.join(SHUTDOWN_GRACE_PERIOD);
        }
        catch (InterruptedException ex) {
            System.out.println ("SEMANTIC ERROR");
        }

        synchronized (this.lock) {
            this.state = SEARCHING;
            this.workerThread = null;
            this.runningTask = null;
        }
    }

    /**
     * check for the existence of a task waiting to run.
     *
     * @returns a new task if a task is waiting to run.  otherwise, returns null.
     */

    private ScheduledTask checkTaskWaitingToRun () {
        ScheduledTask sTask = null;

        synchronized (this.taskHashTable) {
            sTask = this.getNextTask(System.currentTimeMillis());
        }

        if (sTask != null) {
            if (sTask.getStatus().getStartTime() <= System.currentTimeMillis()) {
                return sTask;
            }
        }

        return null;
    }

    /**
     * aggregation of status attributes with the task.
     */

    private class ScheduledTask
    {
        private TimedTask task;
        private TaskStatus status;

        /**
         * constructor
         *
         * @param task the scheduled task.
         * @param status the status of the task.
         */

        public ScheduledTask (TimedTask task, TaskStatus status) {
            this.task = task;
            this.status = status;
        }

        /**
         * return the scheduled task.
         *
         * @return the scheduled task.
         */

        public TimedTask getTask () {
            return this.task;
        }

        /**
         * get the task status.
         *
         * @return the task status.
         */

        public TaskStatus getStatus () {
            return this.status;
        }
    }
}
