/*
 * Provides exactly seven shared Weekday instances, Sunday first, each with an ordinal that indexes
 * the DAYS array. Equality is identity, and readResolve swaps a deserialized copy for the shared
 * instance, so == and equals stay correct after serialization. next, prev and WeekdayIterator wrap
 * around the week by ordinal, and calendarDay maps a Calendar's DAY_OF_WEEK onto these instances.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Class for representing days of the week.
 *
 */

public final class Weekday implements Serializable {

    public static final int DAYS_IN_WEEK=7;

    public static final Weekday SUN   = new Weekday( "sunday" );
    public static final Weekday MON   = new Weekday( "monday" );
    public static final Weekday TUE   = new Weekday( "tuesday" );
    public static final Weekday WED   = new Weekday( "wednesday" );
    public static final Weekday THU   = new Weekday( "thursday" );
    public static final Weekday FRI   = new Weekday( "friday" );
    public static final Weekday SAT   = new Weekday( "saturday" );

    /**
     * The constants above are created before this initializer runs. They take ordinals 0 to 6 in
     * declaration order from the field's default value, matching their positions in DAYS.
     */
    private static int nextOrdinal = 0;

    private static Weekday[] DAYS = { SUN, MON, TUE, WED, THU, FRI, SAT };

    // not serialized; readResolve maps back to the shared instance
    private transient String name;   
    private int ordinal = nextOrdinal++;

    private Weekday( String name ) { 
        this.name = name;
    }

    /**
     * Matches full day names ignoring case, so "Monday" gives MON; any other text, including
     * abbreviations, throws WeekdayFormatException.
     */
    public static Weekday parse( String name ) throws WeekdayFormatException {
        for ( int x = 0; x < DAYS.length; ++x ) {
            Weekday wd = DAYS[ x ];
            if ( name.equalsIgnoreCase( wd.name() ) ) {
                return wd;
            }
        }
        throw new WeekdayFormatException( name );
    }

    public static Enumeration days() {
        return new WeekdayIterator();
    }

    public static Enumeration daysStartingAt( Weekday day ) {
        return new WeekdayIterator( day.ordinal );
    }

    public Weekday next() {
        // Wraps from Saturday (6) to Sunday (0).
        int nextOrd = ordinal == DAYS_IN_WEEK - 1 ? 0 : ordinal + 1;
        return DAYS[ nextOrd ];
    }

    public Weekday prev() {
        int prevOrd = ordinal == 0 ? DAYS_IN_WEEK - 1 : ordinal -1;
        return DAYS[ prevOrd ];
    }

    public String name() {
        return name;
    }

    public boolean equals( Object o ) {
        return super.equals( o );
    }

    public int hashCode() {
        return super.hashCode();
    }

    public String toString() {
        return "[name=" + name + ", ord=" + ordinal + "]";
    }

    public int compareTo( Object o ) {
        return ordinal - ((Weekday)o).ordinal;
    }

    /**
     * Looks up DAYS by the serialized ordinal.
     */
    public Object readResolve() throws ObjectStreamException {
        return DAYS[ ordinal ];
    }

    public static Weekday today() {
        return calendarDay( Calendar.getInstance() );
    }

    /**
     * Any DAY_OF_WEEK value other than Sunday to Friday maps to Saturday.
     */
    public static Weekday calendarDay( Calendar cal ) {
        Weekday day;
        int calDay = cal.get( Calendar.DAY_OF_WEEK );

        if ( calDay == Calendar.SUNDAY ) {
            day = SUN;
        } 
        else if ( calDay == Calendar.MONDAY ) {
            day = MON;
        }
        else if ( calDay == Calendar.TUESDAY ) {
            day = TUE;
        }
        else if ( calDay == Calendar.WEDNESDAY ) {
            day = WED;
        }
        else if ( calDay == Calendar.THURSDAY ) {
            day = THU;
        }
        else if ( calDay == Calendar.FRIDAY ) {
            day = FRI;
        } else {
            day = SAT;
        }
        return day;
    }

/**
 * Enumerates each day of the week once, beginning at a start day.
 *
 */
    private static class WeekdayIterator implements Enumeration {
        private int startIdx;
        private int idx;
        /**
         * Set once idx passes Saturday and resets to 0; iteration ends when idx comes back to
         * startIdx after that.
         */
        private boolean wrapped;

        public WeekdayIterator() {}

        public WeekdayIterator( int startIdx ) {
            this.startIdx = startIdx;
            this.idx = startIdx;
        }

        /**
         * Example from Wednesday (3): yields Wednesday to Saturday, wraps, yields Sunday to
         * Tuesday, and stops when idx returns to 3, giving seven days. The no-argument constructor
         * starts at Sunday.
         */
        public boolean hasMoreElements() {
            return !wrapped || idx != startIdx;
        }

        public Object nextElement() {
            if ( !hasMoreElements() ) {
                throw new NoSuchElementException();
            }
            Weekday day = DAYS[ idx++ ];
            if ( idx == DAYS.length ) {
                wrapped = true;
                idx = 0;
            }
            return day;
        }
    }
}
