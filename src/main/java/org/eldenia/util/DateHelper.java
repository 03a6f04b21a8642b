package org.eldenia.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static date helpers; results depend on the JVM default time zone through Calendar.getInstance.
 */
public class DateHelper {
	/**
	 * 86,400,000 ms, which fits in int, so the int product does not overflow before widening to
	 * long.
	 */
	private static final long TIME_PER_DAY = 24*60*60*1000;
	
	/**
	 * Get the time in milliseconds since midnight.
	 * 
	 * @param d date to calculate from
	 * @return milliseconds elapsed since midnight of the given date
	 */
	public static long getTimeSinceMidnight(Date d){
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(d);
		
		// Hours, minutes, seconds and milliseconds count, so subtracting the result gives the
		// exact midnight; 13:05:30.750 gives 47,130,750.
		return (c.get(Calendar.HOUR_OF_DAY)*60*60*1000L) + 
				(c.get(Calendar.MINUTE)*60*1000L) + (c.get(Calendar.SECOND)*1000L) + c.get(Calendar.MILLISECOND);
	}
	
	/**
	 * Determine whether the newDate is at least one day after the original.
	 * 
	 * @param newDate time in milliseconds to check
	 * @param original time in milliseconds to compare against
	 * @return true if newDate is a day or more later than original
	 */
	public static boolean differentDays(long newDate, long original) {
		// At least 24 elapsed hours, not calendar days; the next midnight, exactly 86,400,000 ms
		// later, returns true.
		return (newDate >= original + TIME_PER_DAY);
	}
}
