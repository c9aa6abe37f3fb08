package com.hp.sanmgr.cs.util.scheduler.schedule;

/**
 * Thrown when an illegal weekday format is specified.
 *
 */
public class WeekdayFormatException extends IllegalArgumentException {
    public WeekdayFormatException() {
        super();
    }

    public WeekdayFormatException( String format ) {
        super( "Illegal weekday format specified: " + "[format=" 
                + format + "]" );
    }
}
