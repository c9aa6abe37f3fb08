/*
 * Splits a duration into a five-slot array, slot 0 millis, 1 seconds, 2 minutes, 3 hours, 4 days.
 * It then prints only the non-zero parts, largest first. Instances come only from the static
 * factories, since the constructor is private.
 */
package com.hp.sanmgr.cs.util;

import java.util.ResourceBundle;

public class TimeFormat
{
    private final static int MAX = 5;
    private int[] time;

    private TimeFormat(int[] time) {
	this.time = time;
    }

    public static TimeFormat getTimeFormatFromSecond(long secs) {
	int[] time = new int[MAX];
	int i;
	i = 1;
	// Slots 1 to 3 are filled by repeated remainder and division, and whatever is left after hours
	// goes into days. Example: 90061 seconds gives 1 s, then 1501 leaves 1 min, then 25 leaves 1
	// h, with 1 day left over. Zero or negative input skips the loop and leaves all slots at zero.
	while(i < MAX-1 && secs > 0) {
	    // seconds and minutes wrap at 60, hours at 24
	    int unit = (i == 3) ? 24 : 60;
	    time[i++] = (int)(secs % unit);
	    secs /= unit;
	}
	if(secs > 0) {
	    time[i] = (int)secs;
	}

	return new TimeFormat(time);
    }

    public static TimeFormat getTimeFormatFromMinutes(long minutes) {
	return getTimeFormatFromSecond(minutes*60);
    }

    /**
     * Milliseconds are split off first and the rest goes through the seconds path. Example:
     * 3723500 gives 500 millis, then 3723 s gives 3 s, 2 min, 1 h.
     */
    public static TimeFormat getTimeFormatFromMillis(long millis) {
	int millisecond = (int)(millis % 1000);
	TimeFormat timeFormat = getTimeFormatFromSecond(millis/1000);
	timeFormat.time[0] = millisecond;
	return timeFormat;
    }

    public int getHours() { return time[3];}

    public int getMinutes() { return time[2];}

    public int getSeconds() { return time[1];}

    public int getMillis() { return time[0]; }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	// Zero parts are skipped, so a zero duration prints an empty string; each part ends with a
	// space.
	for(int i=MAX-1 ; i >= 0 ; i--) {
	    if(time[i] > 0) {
		switch(i) {
		    case 0 : sb.append(time[i]).append(" millis ");
			break;
		    case 1 : sb.append(time[i]).append(" seconds ");
			break;
		    case 2 : sb.append(time[i]).append(" minutes ");
			break;
		    case 3 : sb.append(time[i]).append(" hours ");
			break;
		    case 4 : sb.append(time[i]).append(" days ");
			break;
		}
	    }
	}
	return sb.toString();
    }

    public String toString(ResourceBundle resource) {
	// ResourceBundle.getString throws MissingResourceException for an absent key, so all five keys
	// must be in the bundle.
	String hour = resource.getString("hour");
	String minute = resource.getString("minute");
	String second = resource.getString("second");
	String milli = resource.getString("millis");
	String day = resource.getString("day");

	StringBuffer sb = new StringBuffer();
	for(int i=MAX-1 ; i >= 0 ; i--) {
	    if(time[i] > 0) {
		switch(i) {
		    case 0 :
			sb.append(time[i]).append(" ").append((milli == null)?"millis":milli);
			break;
		    case 1 :
			sb.append(time[i]).append((second == null)?"seconds":second);
			break;
		    case 2 :
			sb.append(time[i]).append((minute == null)?"minutes":minute);
			break;
		    case 3 :
			sb.append(time[i]).append((hour == null)?"hours":hour);
			break;
		    case 4 :
			sb.append(time[i]).append((day == null)?"days":day);
			break;
		}
		sb.append(" ");
	    }
	}
	return sb.toString();
    }
}
