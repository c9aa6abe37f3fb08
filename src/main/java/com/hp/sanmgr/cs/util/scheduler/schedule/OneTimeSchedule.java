/*
 * An always-active schedule whose getNextTime ignores its argument and returns a new calendar set
 * to the stored epoch-millisecond start.
 */
package com.hp.sanmgr.cs.util.scheduler.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * Schedule that always yields one fixed start time.
 *
 */

public class OneTimeSchedule implements RecurringSchedule
{
	private long startTime;

	public OneTimeSchedule( long start )
	{
		startTime = start;
	}

	public boolean isActive( )
	{
		return true;
	}

	public Calendar getNextTime( Calendar from )
	{
		Calendar cal = Calendar.getInstance( );
		cal.setTime( new Date( startTime ) );
		return cal;
	}
	
}
