package com.selrivo;

/**
 * Date-time comparison for the deadline pickers.
 */
public class Utils {

	/**
	 * True when the first date-time (year, month, day, hour, minute) is later than the second,
	 * to the minute; an equal minute is not later.
	 */
	public static boolean isAfterDate(int year1, int month1, int day1, int hour1, int min1,
			int year2, int month2, int day2, int hour2, int min2) {
		long first = (((year1 * 13L + month1) * 32 + day1) * 24 + hour1) * 60 + min1;
		long second = (((year2 * 13L + month2) * 32 + day2) * 24 + hour2) * 60 + min2;
		return first > second;
	}
}
