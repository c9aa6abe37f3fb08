/*
 * Exercises a scheduler that keeps one task per named category, each made on demand by a caller's
 * factory and given its own schedule, called both directly and through its RMI stub. Each test
 * writes a configuration file holding only an empty SCHEDULE section and builds the scheduler on
 * it. After each call it checks three things: the scheduler's own answers, what it wrote to the
 * file (re-read through saved), and how many tasks the shared Scheduler singleton holds. Task
 * counts are compared with a count taken at the start, because the singleton is shared with other
 * tests. Shutdown and a forced unexport sit in finally blocks, so they happen even when an
 * assertion fails.
 */
package com.hp.sanmgr.cs.util.scheduler;

import static com.hp.sanmgr.cs.util.scheduler.SchedulerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.jcore.util.PropertyDB;
import com.hp.sanmgr.cs.util.ComponentEnablerIF;
import com.hp.sanmgr.cs.util.scheduler.SchedulerTest.CountingTask;
import com.hp.sanmgr.cs.util.scheduler.schedule.DailySchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.OneTimeSchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.Time;
import com.hp.sanmgr.cs.util.scheduler.schedule.WeekdaySet;

import java.io.File;
import java.nio.file.Files;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiTaskSchedulerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The caller's factory: a counting task per category, kept by name. */
    private final Map made = new Hashtable();
    /**
     * Each call makes a fresh task with a 3000 ms time-out, and stores it in made keyed by
     * category, so a later call for the same category replaces the earlier entry.
     */
    private final MTFactory factory = new MTFactory() {
        public TimedTask createAbortable(String category) {
            CountingTask task = new CountingTask(3000);
            made.put(category, task);
            return task;
        }
    };

    @Test
    public void managesCategoryTasksInProcess() throws Exception {
        runCategories(false);
    }

    @Test
    public void managesCategoryTasksThroughTheRmiStub() throws Exception {
        runCategories(true);
    }

    /**
     * Runs the whole category life cycle against mts, which is the object itself or, when remote
     * is true, its RMI stub; local stays the concrete object so the finally block can shut it down
     * and unexport it either way.
     */
    private void runCategories(boolean remote) throws Exception {
        // a caller's configuration file holds a SCHEDULE section for the category schedules
        File file = tmp.newFile("scheduler.prp");
        // The file starts with nothing but the section heading, so any SCHEDULE.a key found later
        // was written by the scheduler.
        Files.write(file.toPath(), "[SCHEDULE]\n".getBytes());
        MultiTaskScheduler local = new MultiTaskScheduler(new ConfigurationImpl(new PropertyDB(file)), factory);
        try {
            MultiTaskSchedulerIF mts = local;
            if (remote) {
                // RemoteObject.toStub only succeeds for an exported object, so this also shows the
                // constructor exported it; from here on, calls go over RMI.
                mts = (MultiTaskSchedulerIF) RemoteObject.toStub(local);
                assertTrue(mts instanceof MultiTaskScheduler_Stub);
            }
            // Baseline count of the singleton's tasks; later checks add to it rather than expect a
            // fixed number.
            int tasks = Scheduler.getInstance().getNumTasks();

            // two hours ahead, so it does not come due during the test
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, 2);
            DailySchedule daily = new DailySchedule(true, Time.calendarTime(at), 0, WeekdaySet.createWeek());
            // Setting a schedule for a new category calls the factory once, registers the
            // category, writes the schedule under SCHEDULE.a and gives the singleton one more
            // task.
            assertTrue(mts.setSchedule("a", daily));
            assertEquals("[a]", made.keySet().toString());
            assertEquals("[a]", mts.getCategories().toString());
            assertEquals(daily, mts.getSchedule("a"));
            assertEquals(daily, new DailySchedule(saved(file).getSubkeyDB("SCHEDULE.a")));
            // The reported next start must equal what the schedule itself computes when given a
            // null start.
            assertEquals(daily.getNextTime(null).getTimeInMillis(), mts.getNextStartTime("a").getTimeInMillis());
            assertEquals(tasks + 1, Scheduler.getInstance().getNumTasks());

            // a new schedule for the category replaces the old one, with the same task
            DailySchedule off = new DailySchedule(false, Time.MIN_TIME, 60, WeekdaySet.parse("sunday", ","));
            assertTrue(mts.setSchedule("a", off));
            assertEquals(1, made.size());
            assertEquals(off, mts.getSchedule("a"));
            assertEquals(off, new DailySchedule(saved(file).getSubkeyDB("SCHEDULE.a")));
            // An inactive schedule has no next start, which is reported as Long.MAX_VALUE
            // milliseconds.
            assertEquals(Long.MAX_VALUE, mts.getNextStartTime("a").getTimeInMillis());

            CountingTask a = (CountingTask) made.get("a");
            // Executing by category runs the task at once even though its schedule is inactive;
            // await polls because the run happens off the test thread.
            assertTrue(mts.execute("a"));
            await(() -> a.runs == 1);

            ComponentEnablerIF enabler = (ComponentEnablerIF) mts;
            enabler.enable(false);
            // The defaults passed to getBoolean are the opposite of the expected value, so a
            // missing START_ENABLED key fails the check. Disabling also takes the category's task
            // off the singleton, and enabling puts it back.
            assertFalse(saved(file).getBoolean(null, MultiTaskScheduler.START_ENABLED, true));
            assertEquals(tasks, Scheduler.getInstance().getNumTasks());
            enabler.enable(true);
            assertTrue(saved(file).getBoolean(null, MultiTaskScheduler.START_ENABLED, false));
            assertEquals(tasks + 1, Scheduler.getInstance().getNumTasks());

            // With hold set, the next run sleeps 10 s, so it is still executing when isExecuting
            // and abort are checked. execute() with no category starts a, the only category.
            a.hold = true;
            assertTrue(mts.execute());
            await(() -> a.runs == 2);
            assertTrue(mts.isExecuting("a"));
            // Abort interrupts the held run's sleep; abort for a category that was never set
            // returns false.
            assertTrue(mts.abort("a"));
            assertTrue(a.interrupted);
            assertFalse(mts.abort("b"));

            // an unknown category is made by the factory and run once, and is not kept
            assertTrue(mts.execute("b"));
            // The wait covers both the factory entry for b appearing and its single run.
            await(() -> made.containsKey("b") && ((CountingTask) made.get("b")).runs == 1);
            assertEquals("[a]", mts.getCategories().toString());

            // Removal succeeds once and then returns false. It deletes the category's stored key
            // but keeps the SCHEDULE section. The singleton's count is awaited back to the
            // baseline rather than asserted at once.
            assertTrue(mts.removeTask("a"));
            assertFalse(mts.removeTask("a"));
            assertEquals("[]", mts.getCategories().toString());
            assertNull(saved(file).getSubkeyDB("SCHEDULE.a"));
            assertTrue(saved(file).getSubkeys(null).contains("SCHEDULE"));
            await(() -> Scheduler.getInstance().getNumTasks() == tasks);
        } finally {
            local.shutdown();
            UnicastRemoteObject.unexportObject(local, true);
        }
    }

    @Test
    public void setScheduleTakesAOneTimeScheduleAndWaitsForEnableWhileDisabled() throws Exception {
        // Checks that a one-time schedule replaces a stored daily one and deletes its key, and
        // that schedules set while disabled reach the singleton only on enable.
        File file = tmp.newFile("scheduler.prp");
        Files.write(file.toPath(), "[SCHEDULE]\n".getBytes());
        MultiTaskScheduler mts = new MultiTaskScheduler(new ConfigurationImpl(new PropertyDB(file)), factory);
        try {
            int tasks = Scheduler.getInstance().getNumTasks();
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, 2);
            DailySchedule daily = new DailySchedule(true, Time.calendarTime(at), 0, WeekdaySet.createWeek());
            assertTrue(mts.setSchedule("a", daily));

            // a one-time schedule has no stored form: the category's stored daily one goes
            OneTimeSchedule once = new OneTimeSchedule(at.getTimeInMillis());
            assertTrue(mts.setSchedule("a", once));
            assertEquals(once, mts.getSchedule("a"));
            assertNull(saved(file).getSubkeyDB("SCHEDULE.a"));

            // while disabled, schedules are kept but handed to the scheduler only on enable
            mts.enable(false);
            assertTrue(mts.setSchedule("a", daily));
            assertTrue(mts.setSchedule("b", daily));
            assertEquals(tasks, Scheduler.getInstance().getNumTasks());
            mts.enable(true);
            // Two more than the baseline: one task for a, re-set while disabled, and one for b,
            // made by the factory when its schedule was set.
            assertEquals(tasks + 2, Scheduler.getInstance().getNumTasks());
        } finally {
            mts.shutdown();
            UnicastRemoteObject.unexportObject(mts, true);
        }
    }

    /**
     * Reads the file anew on each call, so assertions see what the scheduler wrote to disk, not
     * any copy held in memory.
     */
    private static PropertyDB saved(File file) throws Exception {
        return new PropertyDB(file);
    }
}
