/*
 * Holds a validated hour, minute and second and converts between that form, seconds since
 * midnight, Calendar fields and HH:MM:SS text. Every constructor and setter goes through the check
 * methods, which reject out-of-range values with an IllegalArgumentException naming the field and
 * its allowed range. parse and toTimeString form a round trip used for stored schedules.
 * timeInSeconds gives the integer form that hashCode, compareTo and the schedule arithmetic rely
 * on.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A value class for time of day, accurate to the second.
 * Time values are in local time.
 *
 */
public class Time implements Cloneable, Serializable {
    public static final int MILLISECONDS_IN_SECOND = 1000;
    public static final int SECONDS_IN_MINUTE = 60;
    public static final int MINUTES_IN_HOUR = 60;
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE *
        MINUTES_IN_HOUR;
    public static final int HOURS_IN_DAY = 24;
    public static final int MINUTES_IN_DAY = MINUTES_IN_HOUR * HOURS_IN_DAY;
    /**
     * 86400, the bound for seconds-since-midnight values; valid times run from 0 to 86399.
     */
    public static final int SECONDS_IN_DAY = SECONDS_IN_HOUR * HOURS_IN_DAY;

    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_MINUTE = 59;
    public static final int MIN_SECOND = 0;
    public static final int MAX_SECOND = 59;

    public static final char SEPERATOR = ':';

    public static final Time MAX_TIME = new Time( MAX_HOUR, 
                                                  MAX_MINUTE, 
                                                  MAX_SECOND );
    public static final Time MIN_TIME = new Time( MIN_HOUR, MIN_MINUTE, MIN_SECOND );


    private int hour;
    private int minute;
    private int second;

    public Time() {
        initTime( 0,0,0 );
    }

    public Time( int hour, int minute, int second ) {
        initTime( hour, minute, second );
    }

    public Time( int seconds ) {
        setTime( seconds );
    }

    /**
     * All three values are checked before any field is written, so a rejected call leaves an
     * existing Time unchanged.
     */
    protected final void initTime( int hour, int minute, int second ) {
        checkTime( hour, minute, second );
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Bounds are inclusive: 0 to 23 for hours, 0 to 59 for minutes and seconds.
     */
    protected final void checkTime( int hour, int minute, int second ) {
        checkHour( hour );
        checkMinute( minute );
        checkSecond( second );
    }

    protected final void checkHour( int hour ) {
        if ( hour < MIN_HOUR || hour > MAX_HOUR ) {
            throwIllegalArgumentException( "hour", hour, MIN_HOUR, MAX_HOUR );
        }
    }

    protected final void checkMinute( int minute ) {
        if ( minute < MIN_MINUTE || minute > MAX_MINUTE ) {
            throwIllegalArgumentException( "minute", minute, 
                                           MIN_MINUTE, MAX_MINUTE );
        }
    }

    protected final void checkSecond( int second ) {
        if ( second < MIN_SECOND || second > MAX_SECOND ) {
            throwIllegalArgumentException( "second", second, 
                    MIN_SECOND, MAX_SECOND );
        }
    }

    public final void setTime( int hour, int second, int minute ) {
        initTime( hour, minute, second );
    }

    /**
     * Splits seconds since midnight into fields: 3725 gives hour 1, remainder 125, minute 2 and
     * second 5. Values of 86400 or more are rejected here.
     */
    public final void setTime( int seconds ) {
        if ( seconds >= SECONDS_IN_DAY ) {
            throw new IllegalArgumentException( "Seconds exceeds maximum." );
        }
        int hr = seconds / SECONDS_IN_HOUR;
        int rawMin = seconds % SECONDS_IN_HOUR;
        int min = rawMin / SECONDS_IN_MINUTE;
        int sec = rawMin % SECONDS_IN_MINUTE;

        initTime( hr, min, sec );
    }

    public final void setHour( int hour ) {
        checkHour( hour );
        this.hour = hour;
    }

    public final void setMinute( int minute ) {
        checkMinute( minute );
        this.minute = minute;
    }

    public final void setSecond( int second ) {
        checkSecond( second );
        this.second = second;
    }

    protected final void throwIllegalArgumentException( String name, 
            int val, int min, int max ) {
        String msg = "Illegal " + name +
            " value specified (" + name + "=" + val +
            "), the value must be between " + min +
            " and " + max + ".";
        throw new IllegalArgumentException( msg );
    }

    public final int hour() { return hour; }
    public final int minute() { return minute; }
    public final int second() { return second; }
    /**
     * Seconds since midnight, from 0 to 86399.
     */
    public final int timeInSeconds() { return calcSeconds(); }

    private int calcSeconds() {
       return hour * SECONDS_IN_HOUR + minute * SECONDS_IN_MINUTE + second;
    }

    /**
     * At most 86399000, which fits in an int.
     */
    public final int timeInMilliseconds() { 
        return calcSeconds() * MILLISECONDS_IN_SECOND;
    }

    /**
     * Accepts H, H:M or H:M:S, taking missing parts as 0, so "7:05" gives 07:05:00; null or empty
     * text gives midnight. A non-numeric part raises NumberFormatException and an out-of-range
     * part fails validation. Both are IllegalArgumentExceptions, and both become
     * TimeFormatException.
     */
    public static Time parse( String timeStr ) throws TimeFormatException {
        if ( timeStr == null || timeStr.equals( "" ) ) {
            return new Time();
        }
        try {
            int hr = 0;
            int min = 0;
            int sec = 0;
            String theTime = timeStr;

            int hrMinCol = theTime.indexOf( SEPERATOR );
            if ( hrMinCol != -1 ) {
                hr = Integer.parseInt( theTime.substring( 0, hrMinCol ) );
                int minSecCol = theTime.indexOf( SEPERATOR, hrMinCol + 1 );
                if ( minSecCol != -1 ) {
                    String minStr = theTime.substring( hrMinCol + 1, minSecCol );
                    min = Integer.parseInt( minStr );
                    sec = Integer.parseInt( theTime.substring( minSecCol + 1 ) );
                } else {
                    min = Integer.parseInt( theTime.substring( hrMinCol + 1 ) );
                }
            } else {
                hr = Integer.parseInt( theTime );
            }

            return new Time( hr, min, sec );
        }
        catch( IllegalArgumentException e ) {
            throw new TimeFormatException();
        }
    }

    /**
     * Milliseconds are ignored; HOUR_OF_DAY gives the 0 to 23 hour that the checks expect.
     */
    public static Time calendarTime( Calendar cal ) {
        return new Time( cal.get( Calendar.HOUR_OF_DAY ),
                cal.get( Calendar.MINUTE ), cal.get( Calendar.SECOND ) );
    }

    public static Time now() {
        return calendarTime( Calendar.getInstance() );
    }

    /**
     * Seconds since midnight are unique for valid fields, so this agrees with equals.
     */
    public int hashCode() {
        return timeInSeconds();
    }

    public boolean equals( Object o ) {
        if ( o == null ) {
            return false;
        }

        if ( o == this ) {
            return true;
        }

        if ( o instanceof Time ) {
            Time aTime = (Time) o;
            return (     aTime.hour == hour
                         && aTime.minute == minute
                         && aTime.second == second );
        }

        return false;
    }

    /**
     * A field-by-field copy is complete because every field is a primitive.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch( CloneNotSupportedException e ) {
            throw new Error( "Time object clone operation failed." );
        }
    }

    /**
     * Difference of seconds since midnight, which stays within plus or minus 86399 and cannot
     * overflow; a non-Time argument throws ClassCastException.
     */
    public int compareTo( Object o ) {
        return timeInSeconds() - ((Time)o).timeInSeconds();
    }

    public String toString() {
        return new StringBuffer()
            .append( "Time: [hour=" ).append( hour )
            .append( ", minute=" ).append( minute )
            .append( ", second=" ).append( second )
            .append( "]" )
            .toString();
    }

    /**
     * Pads each field below 10 with a leading zero, so 7:05:00 gives "07:05:00", the format parse
     * reads back.
     */
    public String toTimeString() {
        StringBuffer sb = new StringBuffer( 5 );
        appendVal( sb, hour );
        appendSeperator( sb );
        appendVal( sb, minute );
        appendSeperator( sb );
        appendVal( sb, second );
        return sb.toString();
    }

    private void appendVal( StringBuffer sb, int val ) {
        if ( val < 10 ) {
            sb.append( "0" );
        }
        sb.append( val );
    }

    private void appendSeperator( StringBuffer sb ) {
        sb.append( SEPERATOR );
    }
}
