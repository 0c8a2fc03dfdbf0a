// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Gregorian calendars in a zone; months count from 1.
 */
public final class DateTimeGregorian {
	private DateTimeGregorian() {
	}

	public static Calendar createCalendar(TimeZone tz, Date date) {
		Calendar cal = new GregorianCalendar(tz);
		cal.setTime(date);
		return cal;
	}

	public static Calendar createCalendar(TimeZone tz, int year, int month, int day, int hour, int minute, int second, int millis) {
		Calendar cal = new GregorianCalendar(tz);
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, millis);
		return cal;
	}

	/**
	 * The day at midnight.
	 */
	public static Calendar createCalendarDateOnly(TimeZone tz, int year, int month, int day) {
		return createCalendar(tz, year, month, day, 0, 0, 0, 0);
	}

	/**
	 * The time on 1970-01-01.
	 */
	public static Calendar createCalendarTimeOnly(TimeZone tz, int hour, int minute, int second, int millis) {
		return createCalendar(tz, 1970, 1, 1, hour, minute, second, millis);
	}
}
