package com.hp.sanmgr.cs.util;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents a weekly schedule. The schedule is made up of times
 * on a weekly basis. Each time has a resolution of minutes and is in 24 hour
 * format.
 *
 * <p>Internally each week day [Sunday..Saturday] keeps a sorted list of its
 * scheduled times (see Vector weekdays[]).
 */
public class Schedule
    implements Serializable
{
    // these weekday constants are one less than those in the Calendar class
    public static final int NON_WEEKDAY = -1;
    /**
     * Offsets start at 0 so the constants index directly into weekdays and the name arrays, e.g.
     * SUNDAY is 0 and SATURDAY is 6.
     */
    public static final int SUNDAY    = Calendar.SUNDAY    - 1;
    public static final int MONDAY    = Calendar.MONDAY    - 1;
    public static final int TUESDAY   = Calendar.TUESDAY   - 1;
    public static final int WEDNESDAY = Calendar.WEDNESDAY - 1;
    public static final int THURSDAY  = Calendar.THURSDAY  - 1;
    public static final int FRIDAY    = Calendar.FRIDAY    - 1;
    public static final int SATURDAY  = Calendar.SATURDAY  - 1;

    // the week starts on Sunday
    public static final int WEEK_START_DAY = SUNDAY;
    public static final int WEEK_END_DAY   = SATURDAY;

    public static final int MAX_DAYS = 7;

    private static final String WEEKDAY_SHORT_NAMES[] =
        { "Sun","Mon","Tue","Wed","Thu","Fri","Sat" };
    private static final String WEEKDAY_PROP_TAGS[] =
        { "SUN","MON","TUE","WED","THU","FRI","SAT" };


    private static final String WEEKDAY_NAMES[] =
        { "Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday" };

    private static final String POSTFIX_TAG = "_TIMES";


    /**
     * Invariant: each day's list is sorted ascending with no duplicates, which equals() and
     * doGetNextTime rely on.
     */
    private Vector weekdays[] = new Vector[MAX_DAYS];


    /**
     * Creates an empty Schedule.
     */
    public Schedule()
    {
        // create one list of times per week day
        for(int x=0; x <= SATURDAY; x++)
            weekdays[x] = new Vector();
    }

    /**
     * Copy constructor, creates a clone of the given Schedule
     */
    public Schedule(Schedule sched)
    {
        this();
        for(int day=SUNDAY; day <= SATURDAY; day++)
        {
            // clone every Time on this day
            for(Enumeration enumeration = sched.weekdays[day].elements();
                enumeration.hasMoreElements();)
                weekdays[day].addElement( ((Time) enumeration.nextElement()).clone() );
        }
    }

    /**
     * Clear all times in the schedule.
     */
    public final void clear()
    {
        for(int day=SUNDAY; day <= SATURDAY; day++)
            weekdays[day].removeAllElements();
    }

    /**
     * Create a Schedule from the given property DB.
     */
    public Schedule(PropertyDB db)
    {
        this();
        for(int day=SUNDAY; day <= SATURDAY; day++)
        {
            // Reads keys such as "MON_TIMES" holding space-separated hh:mm values, the format
            // getPropertyDB writes.
            String timesStr = db.getString(null, WEEKDAY_PROP_TAGS[day] + POSTFIX_TAG, null);
            if( timesStr != null )
            {
                StringTokenizer t = new StringTokenizer(timesStr, " ");
                while(t.hasMoreTokens())
                {
                    Time newTime = Time.parseTime(t.nextToken());
                    // Appended directly without insert(), so order and uniqueness depend on the
                    // stored string being sorted; a malformed time throws from parseTime.
                    weekdays[day].addElement(newTime);
                }
            }
        }
    }

    /**
     * Add a schedule time given the hour and minute.
     * @param day Schedule.SUNDAY .. Schedule.SATURDAY
     * @param h hour 0..23
     * @param m minute 0..59
     */
    public void addTime(int day, int h, int m)
    {
        addTime(day, new Time(h,m) );
    }

    /**
     * Add a schedule time given a time object.
     * @param day Schedule.SUNDAY .. Schedule.SATURDAY
     * @param time 
     */
    public void addTime(int day, Time time)
    {
        checkDay(day);

        // A copy is kept, so the caller changing its Time later leaves the schedule as it is.
        insert(weekdays[day], (Time) time.clone());
    }

    private void insert(Vector weekTimes, Time time)
    {
        // insert in ascending order into vector, skipping duplicates
        int pos = 0;
        boolean found = false;
        // Stops at the first time not earlier than the new one.
        while(pos < weekTimes.size() && !found)
        {
            Time compTime = (Time) weekTimes.elementAt(pos);
            if( time.compareTo(compTime) > 0 )
                pos++;
            else
                found = true;
        }
        // Reached the end, so the new time is the latest and goes last.
        if( pos > weekTimes.size() - 1)
            weekTimes.addElement(time);
        else
        if( !time.equals(weekTimes.elementAt(pos)) ) // if not found duplicate
            weekTimes.insertElementAt(time, pos);
    }

    /**
     * Remove a schedule time for a given time object.
     *
     * @param day Schedule.SUNDAY .. Schedule.SATURDAY
     * @param time
     */
    public void removeTime(int day, Time time)
    {
        checkDay(day);

        // Works because Time.equals compares hour and minute, not identity.
        weekdays[day].removeElement(time);
    }


    /**
     * Remove a schedule time for a given hour and minute.
     * @param day Schedule.SUNDAY .. Schedule.SATURDAY
     * @param h hour 0..23
     * @param m minute 0..59
     */
    public void removeTime(int day, int h, int m)
    {
        removeTime(day, new Time(h,m) );
    }

    /**
     * Checks if there are any scheduled times at all.
     * @return true if there are absolutely no times at all.
     */
    public boolean isEmpty()
    {
        boolean empty = true;
        for(int day=SUNDAY; day <= SATURDAY && empty; day++) // if it's empty so far keep checking
            empty = weekdays[day].isEmpty();
            
        return empty;
    }

    /**
     * Checks if the given time is in the scheduled
     * @param day Schedule.SUNDAY .. Schedule.SATURDAY
     * @param h hour 0..23
     * @param m minute 0..59
     * @return true if the given time is scheduled, false otherwise
     */
    public boolean isScheduled(int day, int h, int m)
    {
        return isScheduled(day, new Time(h,m) );
    }
    /**
     * Checks if the given time is in the scheduled
     * @param day Schedule.SUNDAY .. Schedule.SATURDAY
     * @param time Time object
     * @return true if the given time is scheduled, false otherwise
     */
    public boolean isScheduled(int day, Time time)
    {
        checkDay(day);

        return weekdays[day].contains(time);
    }

    private static void checkDay(int day)
    {
        if (day < SUNDAY || day > SATURDAY)
            throw new IllegalArgumentException();
    }

    /**
     * Get the next scheduled time given the current date and time,
     * returns null if no times are scheduled for this schedule.
     * (See method 'getNextTime(cal)' for details)
     */
    public Calendar getNextTime()
    {
        return doGetNextTime( Calendar.getInstance() );
    }


    /**
     * Get the next scheduled time with respect to the given Calendar,
     * returns null if no times are scheduled for this schedule.
     * The returned Calendar starts fresh with the seconds zero'ed out.
     */
    public Calendar getNextTime(Calendar cal)
    {
        if( cal == null)
            throw new IllegalArgumentException();
        else
            return doGetNextTime( (Calendar) cal.clone() );
    }

    // assume IT's a clone so we can do stuff to it in this method!
    private Calendar doGetNextTime(Calendar baseCal)
    {
        Calendar nextCal = null;

        // Uses the calendar's own time zone for the day and time.
        int startDay = getCalendarDay(baseCal);
        int currentDay = startDay;
        Time currentTime = getCalendarTime(baseCal);
        Time nextTime = null;


        // find the next time scheduled for this day
        for(Enumeration enumeration = weekdays[currentDay].elements();
            enumeration.hasMoreElements() && nextTime == null;)
        {
            Time tempTime = (Time) enumeration.nextElement();
            // Strictly later only: a time equal to the current minute is skipped, so a call at
            // 13:15 never returns 13:15 today.
            if( tempTime.compareTo(currentTime) > 0)
                nextTime = tempTime;
        }

        // if none, skip to the first following day that has a time
        if( nextTime == null )
        {
            boolean found = false;
            boolean wrapped = false;
            // Scans at most a full week; after wrapping it stops back on the start day, returning
            // that day's first time a week later.
            while( !found && !(wrapped && currentDay == startDay) )
            {
                currentDay++;
                // The calendar date is advanced in step with the weekday so the result lands on
                // the right date.
                baseCal.add( Calendar.DATE, 1);
                if( currentDay > SATURDAY )
                {
                    currentDay = SUNDAY;
                    wrapped = true;
                }
                // Lists are sorted, so the first element is that day's earliest time.
                if( !weekdays[currentDay].isEmpty() )
                {
                    nextTime = (Time) weekdays[currentDay].firstElement();
                    found = true;
                }
            }
        }

        if( nextTime != null )
        {
            // Seconds and milliseconds are zeroed so the result is exactly on the scheduled
            // minute.
            baseCal.set( Calendar.MILLISECOND, 0);
            baseCal.set( Calendar.SECOND, 0);
            baseCal.set( Calendar.MINUTE, nextTime.getMinute() );
            baseCal.set( Calendar.HOUR_OF_DAY, nextTime.getHour() );
            nextCal = baseCal;

        }

        return nextCal;
    }

    private Time getCalendarTime(Calendar cal)
    {
        int h = cal.get( Calendar.HOUR_OF_DAY );
        int m = cal.get( Calendar.MINUTE );

        return new Time(h, m);
    }


    /** 
     * Returns Sunday (SUNDAY) to Saturday (SATURDAY) from the given Calendar.
     */
    public int getCalendarDay(Calendar cal)
    {
        int calDay = cal.get( Calendar.DAY_OF_WEEK );

        if( calDay == Calendar.SUNDAY ) calDay = SUNDAY;
        else
        if( calDay == Calendar.MONDAY ) calDay = MONDAY;
        else
        if( calDay == Calendar.TUESDAY ) calDay = TUESDAY;
        else
        if( calDay == Calendar.WEDNESDAY ) calDay = WEDNESDAY;
        else
        if( calDay == Calendar.THURSDAY ) calDay = THURSDAY;
        else
        if( calDay == Calendar.FRIDAY ) calDay = FRIDAY;
        else calDay = SATURDAY;

        return calDay;
    }



    /**
     * Get the time schedule in the form of a PropertyDB.
     */
    public PropertyDB getPropertyDB(String name)
    {
        PropertyDB db = new PropertyDB(name);
        for(int day=SUNDAY; day <= SATURDAY; day++)
        {
            StringBuffer timeStr = new StringBuffer();
            for(Enumeration enumeration = weekdays[day].elements();
                enumeration.hasMoreElements();)
            {
                Time t = (Time) enumeration.nextElement();
                // Each time has a trailing space, including the last; the parser tolerates it
                // since it splits on spaces.
                timeStr.append( t.toString() + " ");
            }
            // Days without times are still written, as empty strings.
            db.setString(null, WEEKDAY_PROP_TAGS[day] + POSTFIX_TAG, timeStr.toString() );
        }
        return db;
    }

    /**
     * Get a String representation of a weekday name. Set abbrName to true
     * to get the abbreviated name.
     *
     * @param d Weekday using the form Schedule.SUNDAY .. Schedule.SATURDAY
     * @param abbrName Set to true to get a abbreviation weekday, false to get the
     *    complete name
     * @return Weekday as a String (eg. SUNDAY = "Sunday" or "Sun")
     */
    public static String getDayName(int d, boolean abbrName)
    {
        checkDay(d);
        // checkDay above keeps d inside the arrays, so no index error is possible.
        return abbrName ? WEEKDAY_SHORT_NAMES[d] : WEEKDAY_NAMES[d];
    }

    /**
     * Returns true if the schedule matches the given object i.e. the object
     * is an instance of a Schedule and the contents of this schedule
     * is exactly the same as the object's contents.
     */
    public boolean equals(Object obj)
    {
        boolean equal = true;
        if( !(obj instanceof Schedule) )
            return false;
        Schedule sched = (Schedule) obj;
        for(int day=SUNDAY; day <= SATURDAY && equal; day++)
        {
            // shortcut, only compare in the same number of times per day
            if( weekdays[day].size() == sched.weekdays[day].size() )
            {                                                
                // compare individual times in the same order 
                // (since they are always automatically sorted in order)
                for(int x=0; x < weekdays[day].size() && equal; x++)
                {
                    Object time = sched.weekdays[day].elementAt(x);
                    if( !weekdays[day].elementAt(x).equals(time) )
                        equal = false;
                }
            }
            else
                equal = false;                                              
        }
        return equal;
    }

    /**
     * The hash code of the times of each day, so equal schedules hash alike.
     */
    public int hashCode()
    {
        return Arrays.hashCode(weekdays);
    }

    /**
     * Convert times for specified day to a string, an empty string if the day
     * has no times. The times are listed in a space-delimited list of the form hh:mm.
     * @param d Weekday using the form Schedule.SUNDAY .. Schedule.SATURDAY
     */
    public String weekdayTimesToString(int d)
    {
        checkDay(d);
        
        StringBuffer sb = new StringBuffer();

        for(Enumeration enumeration = weekdays[d].elements();
            enumeration.hasMoreElements();)
        {
            sb.append( enumeration.nextElement() );
            // separate the times with a space
            if( enumeration.hasMoreElements() )
                sb.append(" ");
        }

        return sb.toString();
    }

   /**
     * This will get the times for the current day. There is no need to convert these
     * to milis.
     */
    public Vector getCurrentWeekdayTimes()
    {

        Calendar cal = Calendar.getInstance();
        int d = getCalendarDay(cal);

	return getWeekdayTimes(d);

    }


    /**
     * This will get the scheduled times for a given day. There is no need to convert these
     * to milis.
     */
    public Vector getWeekdayTimes(int d)
    {
        checkDay(d);

        Vector times = new Vector();

        for(Enumeration enumeration = weekdays[d].elements();
            enumeration.hasMoreElements();)
        {
            // Returns clones, so callers cannot change the schedule through the returned times.
            times.add( ((Time) enumeration.nextElement()).clone() );
        }

        return times;
    }

    /**
     * A little utility just for fun. Display day and scheduled times for each day.
     * Example:
     * <pre>
     * Sun: none Mon: none Tue: 13:15 14:45 Wed: none Thu: 13:15 Fri: none Sat: none
     * </pre>
     */
    public String toDebugString()
    {
        StringBuffer sb = new StringBuffer();
        for(int d=SUNDAY; d <= SATURDAY; d++)
        {
            String timesStr = weekdayTimesToString(d);
            if( timesStr.equals("") )
                timesStr = "none";
            sb.append( getDayName(d, true) + ": ");
            sb.append( timesStr );
            if( d != Schedule.SATURDAY )
                sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Display a list of scheduled times.
     * <pre>
     * Time   Sun Mon Tue Wed Thu Fri Sat
     * -----  --- --- --- --- --- --- ---
     * 13:15             x                 
     * 14:45             x          
     * </pre>
     */
    public String toString()
    {
        Vector allTimes = new Vector();
        StringBuffer sb = new StringBuffer("Time   Sun Mon Tue Wed Thu Fri Sat\n");
        sb.append("-----  --- --- --- --- --- --- ---\n");
        
        // collect all the times, sorted, in order
        for(int d=SUNDAY; d <= SATURDAY; d++)
        {
            for(int x=0; x < weekdays[d].size(); x++)
                // insert each time in ascending sorted order
                insert(allTimes, (Time) weekdays[d].elementAt(x) );
        }

        // display in columns by searching for times
        for(Enumeration enumeration = allTimes.elements();
            enumeration.hasMoreElements();)
        {
            Time time = (Time) enumeration.nextElement();
            sb.append( time.toString() + " ");

            for(int d=SUNDAY; d <= SATURDAY; d++)
            {
                if( weekdays[d].contains(time) )
                    sb.append("  x ");
                else
                    sb.append("    ");
            }
            if( enumeration.hasMoreElements() )
                sb.append("\n");
        }
        return sb.toString();
    }


    /** 
     * A Time class used by the Schedule class.
     */
    public static class Time
        implements Serializable, Cloneable
    {
        public static final int MAX_HOUR = 23;
        public static final int MAX_MINUTE = 59;

        private int hour;
        private int minute;

        /**
         * Construct a Time of 00:00.
         */
        public Time()
        {
            setTime(0, 0);
        }

        /**
         * Construct a Time with a given hour and minute.
         * @param h hour 0 .. MAX_HOUR
         * @param m minute 0 .. MAX_MINUTE
         */
        public Time(int h, int m)
        {
            setTime(h, m);
        }

        private void setTime(int h, int m)
        {
            checkTime(h,m);
            hour = h;
            minute = m;
        }

        /**
         * Get the time in seconds since midnight.
         */
        public int getTime()
        {
            // Seconds since midnight, e.g. 13:15 gives 13*3600 + 15*60 = 47700; range 0..86340.
            return minute * 60 + 3600 * hour;
        }

        public int getHour()
        {
            return hour;
        }

        public int getMinute()
        {
            return minute;
        }

        public void setHour(int h)
        {
            // Throws IllegalArgumentException when out of range.
            checkHour(h);
            hour = h;
        }

        public void setMinute(int m)
        {
            checkMinute(m);
            minute = m;
        }

        public Object clone()
        {
            Time t = null;
            try
            {
                // super.clone already copies both int fields; Time is Cloneable, so the exception
                // is never thrown.
                t = (Time) super.clone();
                t.hour = hour;
                t.minute = minute;
            }
            catch(CloneNotSupportedException e) {}
            return t;
        }
        
        private void checkTime(int hour, int minute)
        {
            checkHour(hour);
            checkMinute(minute);
        }

        private void checkHour(int hour)
        {
            if( !(hour >= 0 && hour <= MAX_HOUR) )
                throw new IllegalArgumentException();
        }

        private void checkMinute(int minute)
        {
            if( !(minute >= 0 && minute <= MAX_MINUTE) )
                throw new IllegalArgumentException();
        }


        /**
         * Parses a time of the form hh:mm and returns a Time object
         */
        public static Time parseTime(String time)
        {
            StringTokenizer t = new StringTokenizer(time, ":");
            // Exactly one colon is required, e.g. "9:5" parses to 09:05; non-numeric parts throw
            // NumberFormatException.
            if( t.countTokens() != 2 )
                throw new IllegalArgumentException();

            int h = Integer.parseInt(t.nextToken());
            int m = Integer.parseInt(t.nextToken());
            return new Time(h, m);
        }

        /**
         * Get the Time in the form of "hh:mm"
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            if( hour < 10)
                sb.append("0");
            sb.append(Integer.toString(hour));
            sb.append(":");
            if( minute < 10)
                sb.append("0");
            sb.append(Integer.toString(minute));
            return sb.toString();
        }

        /**
         * The hash code is the time in seconds since midnight.
         */
        public int hashCode()
        {
            // Matches equals, which also compares getTime().
            return getTime();
        }

        /**
         * This object is equal to the given object if it is a Time and
         * its hashCode() values are equal.
         *
         * @param obj The Object to test against
         */
        public boolean equals(Object obj)
        {
            return (obj instanceof Time && getTime() == ((Time) obj).getTime());
        }


        /**
         * Compare the time of this with the given time o.
         */
        public int compareTo(Object obj)
        {
            int time1 = getTime();
            // Throws ClassCastException for non-Time objects.
            int time2 = ((Time) obj).getTime();
            return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
        }
        
    }

}
