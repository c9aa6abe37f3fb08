/*
 * Checks Schedule, a weekly timetable of hour and minute times for each day. The first test covers
 * adding, repeating and removing times, finding the next time after a moment, and wrapping past
 * Saturday into the next week. The second covers a round trip through a property database and the
 * refusal of malformed time strings. The moments are built in a fixed week that starts on a
 * Sunday, so a day constant can be added straight to the date.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class ScheduleTest {

    /** The next time of the schedule after the given moment of the week of Sunday 2024-01-07. */
    private static String next(Schedule schedule, int day, int hour, int minute) {
        // clear() zeroes the milliseconds; the 42 seconds show that the results come back with
        // seconds and milliseconds set to zero.
        Calendar from = Calendar.getInstance();
        from.clear();
        // The results confirm that the day constants count from Sunday as 0: TUESDAY lands on the
        // 9th.
        from.set(2024, Calendar.JANUARY, 7 + day, hour, minute, 42);
        Calendar next = schedule.getNextTime(from);
        // getNextTime must leave the calendar it was given unchanged.
        assertEquals(42, from.get(Calendar.SECOND));
        return (next == null) ? null
            : new SimpleDateFormat("EEE d HH:mm:ss.SSS", Locale.US).format(next.getTime());
    }

    @Test
    public void weeklyTimetableGivesTheNextTimeAcrossTheEndOfTheWeek() {
        Schedule schedule = new Schedule();
        // An empty schedule has no next time.
        assertNull(next(schedule, Schedule.MONDAY, 0, 0));
        schedule.addTime(Schedule.TUESDAY, 14, 45);
        schedule.addTime(Schedule.TUESDAY, 13, 15);
        // Adding 13:15 again as a Time object keeps a single entry, as the debug string shows.
        schedule.addTime(Schedule.TUESDAY, new Schedule.Time(13, 15));
        schedule.addTime(Schedule.TUESDAY, 20, 0);
        schedule.addTime(Schedule.SATURDAY, Schedule.Time.parseTime("9:0"));
        schedule.removeTime(Schedule.TUESDAY, 20, 0);
        assertEquals("Sun: none Mon: none Tue: 13:15 14:45 Wed: none Thu: none Fri: none Sat: 09:00",
                     schedule.toDebugString());

        assertEquals("Tue 9 13:15:00.000", next(schedule, Schedule.TUESDAY, 13, 0));
        // From 13:15:42 the next time is 14:45 on the same day.
        assertEquals("Tue 9 14:45:00.000", next(schedule, Schedule.TUESDAY, 13, 15));
        assertEquals("Sat 13 09:00:00.000", next(schedule, Schedule.TUESDAY, 14, 45));
        // After Saturday's last time, the result wraps into the next week's Tuesday.
        assertEquals("Tue 16 13:15:00.000", next(schedule, Schedule.SATURDAY, 10, 0));
        schedule.removeTime(Schedule.TUESDAY, new Schedule.Time(13, 15));
        schedule.removeTime(Schedule.TUESDAY, 14, 45);
        // With only Saturday 09:00 left, from 09:00:42 the next time is a full week later.
        assertEquals("Sat 20 09:00:00.000", next(schedule, Schedule.SATURDAY, 9, 0));

        try {
            // 7 is past the last day constant.
            schedule.addTime(7, 9, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void propertyDBReadsBackTheSameSchedule() {
        Schedule schedule = new Schedule();
        schedule.addTime(Schedule.SUNDAY, 23, 59);
        schedule.addTime(Schedule.WEDNESDAY, 18, 30);
        schedule.addTime(Schedule.WEDNESDAY, 6, 5);
        // The schedule is written out under a name, read back into a new Schedule and compared
        // with equals.
        Schedule read = new Schedule(schedule.getPropertyDB("timetable"));
        assertEquals(schedule, read);
        // Refused inputs: no colon, hour 24, minute 60 and a non-numeric hour.
        String[] bad = { "9", "24:00", "9:60", "x:1" };
        for (int i = 0; i < bad.length; i++) {
            try {
                Schedule.Time.parseTime(bad[i]);
                fail(bad[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
