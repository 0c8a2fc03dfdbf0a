// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.util.datetime;

import java.text.ParseException;

/**
 * A date without a time, written yyyy-MM-dd.
 */
public class DateOnly {
	private final int year;
	private final int month;
	private final int day;

	public DateOnly(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	public static boolean maybeDate(String text) {
		return text != null && text.matches("\\d{4}-\\d{2}-\\d{2}");
	}

	public static DateOnly parse(String text) throws ParseException {
		if (!maybeDate(text)) throw new ParseException("Not a date: " + text, 0);
		return new DateOnly(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(5, 7)), Integer.parseInt(text.substring(8)));
	}
}
