/*
 * Tests the process-wide Scheduler singleton with a CountingTask. The task counts its runs,
 * records whether the scheduler saw it as executing, and, when hold is set, sleeps until
 * interrupted. Tests schedule tasks with daily or one-time schedules, then poll with await until
 * the expected run has happened, because runs take place on scheduler threads. As every test
 * shares the singleton, each one removes its tasks or lets its one-time tasks finish, and counts
 * are taken against a baseline. Time-outs come from a PropertyDB holding TIME_OUT_DURATION, either
 * in memory or read from a file, so that the start and end times written there can be checked.
 */
package com.hp.sanmgr.cs.util.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.jcore.util.Abortable;
import com.hp.jcore.util.PropertyDB;
import com.hp.sanmgr.cs.util.scheduler.schedule.DailySchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.OneTimeSchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.Time;
import com.hp.sanmgr.cs.util.scheduler.schedule.Weekday;
import com.hp.sanmgr.cs.util.scheduler.schedule.WeekdaySet;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchedulerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The singleton shared by every test in the process; the restart test must leave it running
     * for the others.
     */
    private final Scheduler scheduler = Scheduler.getInstance();

    /** A caller's task: counts its runs; with hold set, it sleeps until interrupted. */
    static class CountingTask extends TimedTask {
        /**
         * Volatile because runTask writes these on a scheduler thread while the test thread polls
         * them.
         */
        volatile int runs;
        volatile boolean hold, interrupted, executing;

        /**
         * A file-backed db is where the task's start and end times get written, as the daily test
         * checks by reloading it.
         */
        CountingTask(PropertyDB db) {
            super(new ConfigurationImpl(db));
        }

        CountingTask(long timeOut) {
            this(timeOutDB(timeOut));
        }

        public void runTask() {
            // Records, from inside the run, whether the scheduler counts this task as executing at
            // that moment.
            executing = Scheduler.getInstance().isExecuting(this);
            runs++;
            // The 10 s sleep outlasts every time-out used here, so a held run ends early only
            // through an interrupt.
            if (hold) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
    }

    /**
     * An in-memory PropertyDB with only TIME_OUT_DURATION set, in milliseconds.
     */
    static PropertyDB timeOutDB(long timeOut) {
        PropertyDB db = new PropertyDB("task");
        db.setLong(null, TimedTask.TIME_OUT_DURATION, timeOut);
        return db;
    }

    /** Waits up to 10 s for the condition. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first 5 ms sleep, so one that already holds returns
        // at once; failure comes only after more than 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    @Test
    public void dailyTaskRunsEverySecondBetweenListenerCallsAndSavesItsTimes() throws Exception {
        File file = tmp.newFile("task.prp");
        Files.write(file.toPath(), "TIME_OUT_DURATION=5000\n".getBytes());
        CountingTask task = new CountingTask(new PropertyDB(file));
        // Vectors, because the listener adds to them from scheduler threads while the test thread
        // reads their size.
        final List events = new Vector(), starts = new Vector();
        Listener listener = new Listener() {
            public void preProcess(Abortable t, Object[] args) {
                events.add("pre" + ((CountingTask) t).runs);
                starts.add(args[0]);
            }
            public void postProcess(Abortable t, Object[] args) {
                events.add("post" + ((CountingTask) t).runs);
            }
            public void exceptionProcess(Abortable t, Object[] args) {
            }
        };
        Calendar at = Calendar.getInstance();
        long now = at.getTimeInMillis();
        at.add(Calendar.SECOND, 1);
        WeekdaySet today = new WeekdaySet();
        today.add(Weekday.calendarDay(at));

        // Daily schedule for today's weekday starting about a second from now and repeating every
        // 1 s; the listener logs around each run and keeps the start time passed in args[0].
        scheduler.schedule(task, new DailySchedule(true, Time.calendarTime(at), 1, today), listener);
        try {
            await(() -> events.size() >= 6);
        } finally {
            scheduler.remove(task);
        }

        // Pre sees the run count n and post sees n+1, showing the listener wraps each run in
        // order.
        assertEquals("[pre0, post1, pre1, post2, pre2, post3]", events.subList(0, 6).toString());
        long first = ((Long) starts.get(0)).longValue();
        // The first start falls on a whole second, after now and no more than 2 s later; later
        // starts must follow exactly 1000 ms apart.
        assertTrue(first % 1000 == 0 && first > now && first <= now + 2000);
        assertEquals(first + 1000, starts.get(1));
        assertEquals(first + 2000, starts.get(2));
        // Set inside runTask, so the scheduler already counted the task as executing during its
        // run.
        assertTrue(task.executing);
        assertTrue(task.getLastStartTime() >= first + 2000);
        assertTrue(task.getLastEndTime() >= task.getLastStartTime());

        // both times were written to the task's file: a task made from it starts with them
        CountingTask reloaded = new CountingTask(new PropertyDB(file));
        assertEquals(task.getLastStartTime(), reloaded.getLastStartTime());
        assertEquals(task.getLastEndTime(), reloaded.getLastEndTime());
        // The time-out also comes from the file's TIME_OUT_DURATION=5000.
        assertEquals(5000, reloaded.getTimeOut());
    }

    @Test
    public void oneTimeTaskRunsOnceExecuteRunsAtOnceAndOverrunsAreAborted() throws Exception {
        int tasks = scheduler.getNumTasks();
        CountingTask once = new CountingTask(5000);
        scheduler.schedule(once, new OneTimeSchedule(System.currentTimeMillis() + 200), null);
        // A one-time task leaves the singleton after its single run, so the count falls back to
        // the baseline.
        await(() -> scheduler.getNumTasks() == tasks);
        assertEquals(1, once.runs);

        // an inactive schedule never comes due; execute runs the task now, and abort stops it
        CountingTask idle = new CountingTask(5000);
        scheduler.schedule(idle, new DailySchedule(false, Time.MIN_TIME, 0, WeekdaySet.createWeek()), null);
        try {
            idle.hold = true;
            scheduler.execute(idle);
            // Waits until the run has started and the scheduler reports it executing, so abort has
            // a running task to interrupt.
            await(() -> idle.runs == 1 && scheduler.isExecuting(idle));
            scheduler.abort(idle);
            assertTrue(idle.interrupted);
        } finally {
            scheduler.remove(idle);
        }

        // a run longer than TIME_OUT_DURATION is interrupted by the scheduler
        CountingTask slow = new CountingTask(300);
        slow.hold = true;
        scheduler.schedule(slow, new OneTimeSchedule(System.currentTimeMillis()), null);
        // Waits for the end time as well as the interrupt, since the end time is written after the
        // run returns.
        await(() -> slow.interrupted && slow.getLastEndTime() > 0);
        long took = slow.getLastEndTime() - slow.getLastStartTime();
        // With a 300 ms time-out and a 10 s sleep, the measured run must end near the time-out:
        // between 200 ms and 3 s.
        assertTrue(took >= 200 && took < 3000);
    }

    @Test
    public void theTaskDueAfterAnAbortedOverrunStillRuns() throws Exception {
        // the overrun's pass ends slowly, after the scheduler has timed it out and chained on
        CountingTask slow = new CountingTask(200), next = new CountingTask(5000);
        slow.hold = true;
        // postProcess sleeps 400 ms, so slow's pass is still ending when next comes due 100 ms
        // after slow.
        Listener slowPost = new Listener() {
            public void preProcess(Abortable t, Object[] args) {
            }
            public void postProcess(Abortable t, Object[] args) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
            }
            public void exceptionProcess(Abortable t, Object[] args) {
            }
        };
        long due = System.currentTimeMillis() + 200;
        scheduler.schedule(slow, new OneTimeSchedule(due), slowPost);
        scheduler.schedule(next, new OneTimeSchedule(due + 100), null);
        // Passes only if next runs even though slow's pass is still held in its listener.
        await(() -> next.runs == 1);
    }

    @Test
    public void aWorkerRunsATaskWithoutStatus() throws Exception {
        // A plain TimedTask run straight on a ReRunnableThread, with null as the second argument;
        // a set end time shows the run finished.
        TimedTask task = new TimedTask(new ConfigurationImpl(timeOutDB(5000)));
        ReRunnableThread worker = new ReRunnableThread(task, null);
        worker.start();
        try {
            worker.waitForTaskFinish(3000);
            assertTrue(task.getLastEndTime() > 0);
        } finally {
            // The worker is ended and joined so its thread does not outlive the test.
            worker.end();
            worker.join(1000);
        }
    }

    @Test
    public void restartResumesTheTasksKeptOverAShutdown() throws Exception {
        CountingTask task = new CountingTask(5000);
        scheduler.schedule(task, new OneTimeSchedule(System.currentTimeMillis() + 300), null);
        // After shutdown the singleton keeps the scheduled task, runs nothing, and refuses new
        // schedules with FailedOperationException.
        scheduler.shutdown();
        try {
            try {
                scheduler.schedule(new CountingTask(5000), new OneTimeSchedule(0), null);
                fail();
            } catch (FailedOperationException expected) {
            }
            // Sleeps past the 300 ms due time to show the kept task did not run while shut down.
            Thread.sleep(600);
            assertEquals(0, task.runs);
        } finally {
            // Restart sits in finally so the singleton is running again for later tests even if a
            // check here fails.
            scheduler.restart();
        }
        await(() -> task.runs == 1);
        try {
            // A second restart while already running throws FailedOperationException.
            scheduler.restart();
            fail();
        } catch (FailedOperationException expected) {
        }
    }

    @Test
    public void tasksDueAtTheSameTimeRunBackToBack() throws Exception {
        // Each task due after another is handed to the same worker; none may wait out the
        // time-out of a task that has already finished.
        CountingTask[] tasks = new CountingTask[100];
        // 100 tasks due at the same moment, each with a 500 ms time-out; all starts must fall
        // within 500 ms of the first, so no task waited out an earlier one's time-out.
        long due = System.currentTimeMillis() + 300;
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new CountingTask(500);
            scheduler.schedule(tasks[i], new OneTimeSchedule(due), null);
        }
        // Waits on end times, since each task's end time is set after its run finishes.
        await(() -> Arrays.stream(tasks).allMatch(t -> t.getLastEndTime() > 0));
        LongSummaryStatistics starts = Arrays.stream(tasks).mapToLong(t -> t.getLastStartTime()).summaryStatistics();
        long first = starts.getMin(), last = starts.getMax();
        assertTrue("took " + (last - first) + " ms", last - first < 500);
    }
}
