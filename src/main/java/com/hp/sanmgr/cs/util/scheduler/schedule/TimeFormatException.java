package com.hp.sanmgr.cs.util.scheduler.schedule;

/**
 * Thrown when an illegal time format is specified.
 *
 */
public class TimeFormatException extends IllegalArgumentException {
    public TimeFormatException() {
        super();
    }

    public TimeFormatException( String format ) {
        super( "Illegal time format specified: " + "[format=" 
                + format + "]" );
    }
}
