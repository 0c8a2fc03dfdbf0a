// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.util.datetime;

import java.text.ParseException;

/**
 * A time of day without a date, written HH:mm:ss.SSS; the milliseconds may be left out when read.
 */
public class TimeOnly {
	private final int hour;
	private final int minute;
	private final int second;
	private final int millis;

	public TimeOnly(int hour, int minute, int second, int millis) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millis = millis;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public int getMillis() {
		return millis;
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d.%03d", hour, minute, second, millis);
	}

	public static boolean maybeTime(String text) {
		return text != null && text.matches("\\d{2}:\\d{2}:\\d{2}(\\.\\d{1,3})?");
	}

	/**
	 * A fraction of a second counts from the left: .25 is 250 milliseconds.
	 */
	public static TimeOnly parse(String text) throws ParseException {
		if (!maybeTime(text)) throw new ParseException("Not a time: " + text, 0);
		String fraction = text.length() > 8 ? (text.substring(9) + "00").substring(0, 3) : "0";
		return new TimeOnly(Integer.parseInt(text.substring(0, 2)), Integer.parseInt(text.substring(3, 5)), Integer.parseInt(text.substring(6, 8)), Integer.parseInt(fraction));
	}
}
