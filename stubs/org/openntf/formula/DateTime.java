// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

import java.util.Calendar;
import java.util.Date;

/**
 * A date, a time or both, as formulas see it. Months count from 1.
 */
public interface DateTime extends Comparable<DateTime>, Cloneable {
	Calendar toCalendar();

	Date toJavaDate();

	/**
	 * True when the value has no time part.
	 */
	boolean isAnyTime();

	/**
	 * True when the value has no date part.
	 */
	boolean isAnyDate();

	void adjustYear(int n);

	void adjustMonth(int n);

	void adjustDay(int n);

	void adjustHour(int n);

	void adjustMinute(int n);

	void adjustSecond(int n);

	void setLocalDate(int year, int month, int day);

	void setLocalTime(int hour, int minute, int second, int hundredth);

	void setLocalDateTime(int year, int month, int day, int hour, int minute, int second, int hundredth);

	DateTime clone();
}
