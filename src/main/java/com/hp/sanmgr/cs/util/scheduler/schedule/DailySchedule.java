/*
 * Computes the next run time for a schedule that fires on chosen weekdays. It starts at a fixed
 * time of day and can repeat every interval seconds until midnight. Settings come from the
 * constructors, the setters or a PropertyDB whose four keys are the same ones toPropertyDB writes,
 * so a saved schedule can be read back. getNextTime checks the active flag, copies the caller's
 * calendar and hands it to updateToNextTime, which searches today and then the following days.
 * calcNextTime picks the slot within one day, while Time and WeekdaySet supply the time-of-day
 * arithmetic and day membership.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Enumeration;

/**
 * Daily schedule.
 *
 */
public class DailySchedule implements Cloneable, RecurringSchedule, Serializable {
    public static final String ACTIVE_KEY="ACTIVE";
    public static final String STARTTIME_KEY="STARTTIME";
    public static final String INTERVAL_KEY="INTERVAL";
    public static final String WEEKDAYS_KEY="WEEKDAYS";
    
    /**
     * Upper bound in seconds, checked by initSchedule and setInterval; it is one day, so an
     * interval of 86400 yields only the start time on each day.
     */
    static public int MAX_INTERVAL=Time.SECONDS_IN_DAY;

    private boolean active;
    private Time    startTime;
    /**
     * Seconds between runs within one day; 0 means a single run at startTime.
     */
    private int     interval;   /* sec */
    private WeekdaySet daySet;

    /** construct with default values. */
    public DailySchedule() {
        // Defaults: active, starting at midnight, hourly, on every day of the week.
        initSchedule( true, Time.MIN_TIME, 
                      Time.SECONDS_IN_HOUR, WeekdaySet.createWeek() );
    }

    public DailySchedule( boolean active, 
                          Time startTime, 
                          int  interval, 
                          WeekdaySet  daySet ) {
        initSchedule( active, startTime, interval, daySet );
    }

    /**
     * Any failure while reading or validating, including a malformed time or an unknown weekday
     * name, is rethrown as an IllegalArgumentException without a message.
     */
    public DailySchedule( PropertyDB data ) {
        if ( data == null ) 
            throw new IllegalArgumentException();
        try {
            initSchedule( parseActive( data ), 
                          parseStartTime( data ), 
                          parseInterval( data ), 
                          parseWeekdaySet(data) );
        }
        catch( Exception e ) {
            throw new IllegalArgumentException();
        }
    }

    private boolean parseActive( PropertyDB data ) {
        return data.getBoolean( null, ACTIVE_KEY, false );
    }

    private Time parseStartTime( PropertyDB data ) {
        // The stored form is the HH:MM:SS text written by toPropertyDB, though Time.parse also
        // accepts H or H:M.
        return Time.parse( data.getString( null, STARTTIME_KEY, "00:00:00" ) );
    }

    private int parseInterval( PropertyDB data ) {
        return data.getInteger( null, INTERVAL_KEY, 0 );
    }

    private WeekdaySet parseWeekdaySet( PropertyDB data ) {
        // Day names are comma separated, matching toPropertyDB; an empty string gives an empty
        // set.
        return WeekdaySet.parse( data.getString( null, WEEKDAYS_KEY, "" ), "," );
    }

    /**
     * Validates every argument before assigning any field; the interval must lie from 0 to
     * MAX_INTERVAL inclusive.
     */
    private void initSchedule( boolean active, Time startTime, int interval, WeekdaySet daySet ) {
        if ( startTime == null ) 
            throw new IllegalArgumentException( "Null start time specified." );

        if ( daySet == null ) 
            throw new IllegalArgumentException( "Null weekday set specified." );

        if ( interval < 0 || interval > MAX_INTERVAL ) {
            String msg = "Illegal interval value specified.";
            throw new IllegalArgumentException( msg );
        }

        this.active = active;
        this.startTime = startTime;
        this.interval = interval;
        this.daySet = daySet;
    }

    /**
     * A null from means now; otherwise the caller's calendar is cloned and only the clone is
     * changed. An inactive schedule throws ScheduleNotActiveException.
     */
    public Calendar getNextTime( Calendar from ) 
            throws ScheduleNotActiveException {
        checkActiveState();
        Calendar nextTime;
        if ( from == null ) {
            nextTime = Calendar.getInstance();
        } else {
            nextTime = (Calendar) from.clone();
        }
        updateToNextTime( nextTime );
        return nextTime;
    }

    private void checkActiveState() throws ScheduleNotActiveException {
        if ( !active ) 
            throw new ScheduleNotActiveException();
    }

    /**
     * Example with start 08:00, interval 3600 and days Monday to Friday: from Friday 23:30 the
     * day's slots end at 23:00, so the search moves on. It skips Saturday and Sunday and settles
     * on Monday at 08:00 with incDays 3.
     */
    private void updateToNextTime( Calendar time ) {
        Weekday startDay = Weekday.calendarDay( time );
        Time fromTime = Time.calendarTime( time );
        Time nextTime = null;
        int incDays = 0;

        if ( daySet.contains( startDay ) ) {
            // On the starting day only slots strictly after the from time count, so asking at
            // exactly 09:00 yields 10:00 rather than 09:00 again.
            nextTime = calcNextTime( fromTime, false );
            if ( interval == 0 && 
                 fromTime.timeInSeconds() > startTime.timeInSeconds() ) {
                nextTime = null;
            }
        }

        if ( nextTime == null ) {
            // Later days are searched from the start time with equal times allowed, so the first
            // listed day always yields a time. The enumeration covers seven days and ends with the
            // starting weekday, so a schedule on that single weekday lands one week later.
            fromTime = startTime;
            ++incDays;
            startDay = startDay.next();
            for ( Enumeration dayEnum = Weekday.daysStartingAt( startDay );
                  dayEnum.hasMoreElements(); ) {
                Weekday theDay = (Weekday) dayEnum.nextElement();
                if ( daySet.contains( theDay ) ) {
                    nextTime = calcNextTime( fromTime, true );
                    if ( nextTime != null ) {
                        break;
                    }
                }
                ++incDays;
            }
        }

        // Only reached when the day set is empty, because any listed day yields a time in the loop
        // above.
        if ( nextTime == null ) {
            nextTime = startTime;
        }

        // Days are added before the time fields are set, so Calendar handles month and year
        // rollover; milliseconds are zeroed so the result lands exactly on the second.
        time.add( Calendar.DAY_OF_MONTH, incDays );
        time.set( Calendar.HOUR_OF_DAY, nextTime.hour() );
        time.set( Calendar.MINUTE, nextTime.minute() );
        time.set( Calendar.SECOND, nextTime.second() );
        time.set( Calendar.MILLISECOND, 0 );

        // on a daylight saving switch day the wall clock may not match; rebuild from midnight
        if ( time.getTimeZone().useDaylightTime() ) {
            // Wall-clock seconds actually produced, compared with the target. A mismatch triggers
            // the rebuild below, which adds the target as elapsed milliseconds from midnight plus
            // the current DST_OFFSET instead of setting the fields.
            int theTime = time.get( Calendar.HOUR_OF_DAY ) *
                Time.SECONDS_IN_HOUR + time.get( Calendar.MINUTE ) *
                Time.SECONDS_IN_MINUTE + time.get( Calendar.SECOND );
            if ( theTime != nextTime.timeInSeconds() ) {
                time.set( Calendar.HOUR_OF_DAY, 0 );
                time.set( Calendar.MINUTE, 0 );
                time.set( Calendar.SECOND, 0 );
                time.add( Calendar.MILLISECOND, nextTime.timeInSeconds() * 
                          Time.MILLISECONDS_IN_SECOND + time.get( Calendar.DST_OFFSET ) );
            }
        }
    }

    /**
     * Returns the first slot of the day that is after theTime, or equal to it when incIsOk, or
     * null if there is none. A slot is the start plus a multiple of interval, kept below 86400.
     * Example: start 08:00 and interval 5400 from 10:00 tries 08:00 and 09:30, then returns 11:00.
     */
    private Time calcNextTime( Time theTime, boolean incIsOk ) {
        int startNum = startTime.timeInSeconds();
        int fromNum = theTime.timeInSeconds();

        if ( interval != 0 ) {
            for ( int time = startNum; time < Time.SECONDS_IN_DAY;
                  time += interval ) {
                if ( time > fromNum 
                     || ( incIsOk && time == fromNum ) ) {
                    return new Time( time );
                }
            }

        } else {
            if ( startNum > fromNum || ( incIsOk && startNum == fromNum ) ) {
                return startTime;
            }
        }

        return null;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive( boolean active ) {
        this.active = active;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime( Time t ) {
        if ( t == null ) 
            throw new IllegalArgumentException( "Start time is null." );
        startTime = t;
    }

    public void setInterval( int interval ) {
        if ( interval < 0 ) 
            throw new IllegalArgumentException( "Negative interval specified." );
        if ( interval > MAX_INTERVAL ) 
            throw new IllegalArgumentException( "Interval greater than max." );
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Copies the elements into the existing set, so later changes to ws do not affect this
     * schedule.
     */
    public void setWeekdays( WeekdaySet ws ) {
        if ( ws == null ) 
            throw new IllegalArgumentException( "WeekdaySet is null." );
        daySet.clear();

        for ( Enumeration dayEnum = ws.days(); dayEnum.hasMoreElements(); ) {
            daySet.add( (Weekday) dayEnum.nextElement() );
        }
    }
        
    /**
     * Returns a copy; changing it does not alter the schedule.
     */
    public WeekdaySet getWeekdays() {
        return (WeekdaySet)daySet.clone();
    }

    public boolean equals( Object o ) {
        if ( o == this ) {
            return true;
        }
        if ( o instanceof DailySchedule ) {
            DailySchedule ds = (DailySchedule) o;
            return (     active == ds.active 
                         && startTime.equals( ds.startTime ) 
                         && interval == ds.interval 
                         && daySet.equals( ds.daySet ) );
        }
        return false;
    }

    /**
     * Combines the same fields that equals compares, so equal schedules hash alike.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + ( active ? 1 : 0 );
        result = 37 * result + startTime.hashCode();
        result = 37 * result + interval;
        result = 37 * result + daySet.hashCode();
        return result;
    }

    /**
     * Deep-copies the mutable Time and WeekdaySet so the clone can be changed independently.
     */
    public Object clone() throws CloneNotSupportedException {
        DailySchedule ds = (DailySchedule) super.clone();
        ds.startTime = (Time) startTime.clone();
        ds.daySet = (WeekdaySet) daySet.clone();
        return ds;
    }

    /**
     * Writes the four keys the PropertyDB constructor reads, using HH:MM:SS and a comma-separated
     * day list, so the result parses back.
     */
    public PropertyDB toPropertyDB( String name ) {
        if ( name == null ) 
            throw new IllegalArgumentException();
        PropertyDB data = new PropertyDB( name );
        data.setBoolean( null, ACTIVE_KEY, active );
        data.setString( null, STARTTIME_KEY, startTime.toTimeString() );
        data.setInteger( null, INTERVAL_KEY, interval );
        data.setString( null, WEEKDAYS_KEY, daySet.toStringList( "", ",", "" ) );
        return data;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( "[" );
        sb.append( "active=" ).append( active );
        sb.append( ", startTime=" ).append( startTime.toTimeString() );
        sb.append( ", interval=" ).append( interval + "" );
        sb.append( ", weekdays=" ).append( "[" );
        sb.append( daySet.toStringList( "", ", ", "" ) );
        sb.append( "]" );
        sb.append( "]" );
        return sb.toString();
    }
}
