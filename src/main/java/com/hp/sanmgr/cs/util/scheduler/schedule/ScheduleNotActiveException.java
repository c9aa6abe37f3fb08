package com.hp.sanmgr.cs.util.scheduler.schedule;

/**
 * Thrown when the next time is requested from an inactive schedule.
 *
 */
public class ScheduleNotActiveException extends RuntimeException {
    public ScheduleNotActiveException() {
        super();
    }

    public ScheduleNotActiveException( String msg ) {
        super( msg );
    }
}
