/*
 * Checks parsing of times and weekday lists, and the next-time rules of DailySchedule, against
 * fixed moments in one week whose day 0 is a Monday. The helper next builds such a moment, asks
 * the schedule for its next time and formats the result in a US locale, so the expected strings do
 * not depend on the machine's language. It also asserts that the Calendar passed in was not
 * changed.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.jcore.util.PropertyDB;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class ScheduleTest {

    /** The next time of the schedule after the given moment of the week of Monday 2024-01-08. */
    private static String next(RecurringSchedule schedule, int day, String time) {
        Calendar from = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the moment is exact and the
        // expected ".000" holds.
        from.clear();
        from.set(2024, Calendar.JANUARY, 8 + day);
        Time t = Time.parse(time);
        from.set(Calendar.HOUR_OF_DAY, t.hour());
        from.set(Calendar.MINUTE, t.minute());
        from.set(Calendar.SECOND, t.second());
        Calendar next = schedule.getNextTime(from);
        assertEquals(8 + day, from.get(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("EEE d HH:mm:ss.SSS", Locale.US).format(next.getTime());
    }

    @Test
    public void parsesTimesAndWeekdaysAndRejectsBadOnes() {
        assertEquals("07:00:00", Time.parse("7").toTimeString());
        assertEquals("07:05:00", Time.parse("7:5").toTimeString());
        assertEquals("23:59:59", Time.parse("23:59:59").toTimeString());
        // An empty string parses to MIN_TIME, which reads as midnight.
        assertEquals(Time.MIN_TIME, Time.parse(""));
        // the time parsed from "" is the caller's own: setting it leaves MIN_TIME at midnight
        Time.parse("").setHour(5);
        assertEquals("00:00:00", Time.MIN_TIME.toTimeString());
        // Hours above 23, minutes or seconds above 59, negatives, non-numbers and more than three
        // parts each throw TimeFormatException.
        String[] badTimes = { "24", "12:60", "1:2:60", "-1", "x", "1:x", "1:2:3:4" };
        for (int i = 0; i < badTimes.length; i++) {
            try {
                Time.parse(badTimes[i]);
                fail(badTimes[i]);
            } catch (TimeFormatException expected) {
            }
        }

        // Names match regardless of case, duplicates collapse, and the set lists days in week
        // order, not input order.
        WeekdaySet days = WeekdaySet.parse("friday,MONDAY,friday", ",");
        assertEquals("[monday, friday]", days.toString());
        assertTrue(WeekdaySet.parse("", ",").isEmpty());
        try {
            WeekdaySet.parse("monday,funday", ",");
            fail();
        } catch (WeekdayFormatException expected) {
        }
    }

    @Test
    public void dailyScheduleGivesTheNextSlotOnItsWeekdays() {
        DailySchedule hourly = new DailySchedule(true, Time.parse("8:00"), 3600,
                                                 WeekdaySet.parse("wednesday,monday", ","));
        // Hourly from 8:00 on Mondays and Wednesdays. From 9:30 the next slot is 10:00, and from
        // exactly 8:00 it is 9:00, so the result is strictly later than the given moment. Late
        // Monday rolls on to Wednesday 8:00, and Saturday (day 5) to the next Monday.
        assertEquals("Mon 8 10:00:00.000", next(hourly, 0, "9:30"));
        assertEquals("Mon 8 09:00:00.000", next(hourly, 0, "8:00"));
        assertEquals("Mon 8 08:00:00.000", next(hourly, 0, "0:00"));
        assertEquals("Wed 10 08:00:00.000", next(hourly, 0, "23:30"));
        assertEquals("Mon 15 08:00:00.000", next(hourly, 5, "12:00"));

        // An interval of 0 gives a single run at 8:00 on each listed day, so from 8:00 itself the
        // next run is a week later.
        DailySchedule once = new DailySchedule(true, Time.parse("8:00"), 0,
                                               WeekdaySet.parse("monday", ","));
        assertEquals("Mon 8 08:00:00.000", next(once, 0, "7:59:59"));
        assertEquals("Mon 15 08:00:00.000", next(once, 0, "8:00"));

        // what toPropertyDB writes, the PropertyDB constructor reads back
        assertEquals(hourly, new DailySchedule(hourly.toPropertyDB("hourly")));
        PropertyDB bad = once.toPropertyDB("bad");
        // Overwriting the stored weekdays with an unknown name makes the PropertyDB constructor
        // throw IllegalArgumentException.
        bad.setString(null, DailySchedule.WEEKDAYS_KEY, "funday");
        try {
            new DailySchedule(bad);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Once inactive, the schedule refuses getNextTime with ScheduleNotActiveException instead
        // of returning a time.
        once.setActive(false);
        try {
            next(once, 0, "7:00");
            fail();
        } catch (ScheduleNotActiveException expected) {
        }
    }
}
