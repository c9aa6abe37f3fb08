/*
 * Contract shared by schedules: report whether active and compute the next run time from a
 * calendar.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import java.util.Calendar;

/**
 * RecurringSchedule.
 *
 */
public interface RecurringSchedule {
    public boolean isActive();

    public Calendar getNextTime( Calendar from ) 
            throws ScheduleNotActiveException;
}
