/*
 * Keeps a set of Weekday constants in a Vector ordered by ordinal, Sunday first, with no
 * duplicates. Because the order is fixed, equals can compare position by position by identity, and
 * hashCode depends only on membership. parse and toStringList convert to and from delimited day
 * names, which DailySchedule uses for storage.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * WeekdaySet.
 *
 */

public class WeekdaySet implements Cloneable, Serializable {

    protected Vector days = new Vector( Weekday.DAYS_IN_WEEK );

    public WeekdaySet() {
    }

    public final boolean isEmpty() {
        return days.size() == 0;
    }

    public void add( Weekday day ) {
        insert( day );
    }

    /**
     * Skips a day already present, then inserts before the first element not below it: adding WED
     * to [MON, FRI] stops at index 1, giving [MON, WED, FRI].
     */
    private void insert( Weekday day ) {
        if ( !days.contains( day ) ) {
            int size = days.size();
            int x = 0;
            while ( x < size ) {
                if ( day.compareTo( days.elementAt( x ) ) <= 0 ) {
                    break;
                }
                ++x;
            }
            days.insertElementAt( day, x );
        }
    }

    public final void remove( Weekday day ) {
        days.removeElement( day );
    }

    public final boolean contains( Weekday day ) {
        return days.contains( day );
    }

    public final int size() { return days.size(); }
    public final void clear() { days.removeAllElements(); }
    public final Enumeration days() { return days.elements(); }

    public boolean equals( Object o ) {
        if ( o == this ) {
            return true;
        }

        if ( o instanceof WeekdaySet ) {
            WeekdaySet ws = (WeekdaySet) o;
            if ( size() == ws.size() ) {
                int size = size();
                for ( int x = 0; x < size; ++x ) {
                    // Identity comparison works because each Weekday exists only once.
                    if ( days.elementAt( x ) != ws.days.elementAt( x ) ) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        int result = 17;
        for ( Enumeration dayEnum = days.elements(); dayEnum.hasMoreElements(); ) {
            Weekday day = (Weekday) dayEnum.nextElement();
            result = 37 * result + day.hashCode();
        }
        return result;
    }

    /**
     * Copies the Vector so the two sets change independently; the Weekday elements are shared
     * constants.
     */
    public Object clone() {
        try {
            WeekdaySet ws = (WeekdaySet) super.clone();
            ws.days = (Vector) days.clone();
            return ws;
        }
        catch( CloneNotSupportedException e ) {
            throw new Error( "WeekdaySet clone operation failed." );
        }
    }

    /**
     * Each character of seperator is a delimiter and empty tokens are skipped. Tokens are not
     * trimmed, so a name with surrounding spaces throws WeekdayFormatException. Duplicates are
     * ignored, and an empty string gives an empty set.
     */
    public static WeekdaySet parse( String weekset, String seperator ) throws WeekdayFormatException {
        WeekdaySet ws = new WeekdaySet();
        StringTokenizer tokenizer = new StringTokenizer( weekset, seperator );

        while( tokenizer.hasMoreTokens() ) {
            String day = tokenizer.nextToken();
            ws.add( Weekday.parse( day ) );
        }

        return ws;
    }

    public static WeekdaySet createWeek() {
        WeekdaySet ws = new WeekdaySet();
        for ( Enumeration dayEnum = Weekday.days(); 
              dayEnum.hasMoreElements(); ) {
            ws.add( (Weekday) dayEnum.nextElement() );
        }
        return ws;
    }

    public String toString() {
        return toStringList( "[", ", ", "]" );
    }

    /**
     * The separator goes only between names; an empty set yields head followed by tail.
     */
    public final String toStringList( String head, String seperator, String tail ) {
        StringBuffer sb = new StringBuffer( head );
        for ( Enumeration dayEnum = days.elements(); 
              dayEnum.hasMoreElements(); ) {
            sb.append( ((Weekday)dayEnum.nextElement()).name() );
            if ( dayEnum.hasMoreElements() ) {
                sb.append( seperator );
            }
        }
        sb.append( tail );
        return sb.toString();
    }
}
