package com.pelmerio.formula.pelmerio;

import com.pelmerio.commons.util.DateTimeGregorian;
import com.pelmerio.commons.util.DateTimeISO8601;
import com.pelmerio.commons.util.datetime.DateOnly;
import com.pelmerio.commons.util.datetime.TimeOnly;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.openntf.formula.DateTime;

/**
 * DateTime made of a Calendar plus a TYPE tag. The tag, not the calendar, decides which fields
 * count, how the value prints and which adjust methods act.
 */
public class FormulaISODateTime implements DateTime {

	/**
	 * What the value holds: nothing, a date and a time, a date only or a time only.
	 */
	public enum TYPE {
		EMPTY, TIMESTAMP, DATEONLY, TIMEONLY
	}

	private TYPE type;
	private Calendar cal;

//---- static factories: same val as constructors but less potential errors
	public static FormulaISODateTime createDateOnly(int year, int month, int day) {
		return new FormulaISODateTime(year, month, day);
	}
	public static FormulaISODateTime createDateOnly(DateOnly dateOnly) {
		return new FormulaISODateTime(dateOnly.getYear(), dateOnly.getMonth(), dateOnly.getDay());
	}
	public static FormulaISODateTime createTimeOnly(int hour, int minute, int second, int hundredth) {
		return new FormulaISODateTime(hour, minute, second, hundredth);
	}
	public static FormulaISODateTime createTimeOnly(TimeOnly timeOnly) {
		// The constructor takes hundredths, so the milliseconds are set on its calendar afterwards.
		FormulaISODateTime dt = new FormulaISODateTime(timeOnly.getHour(), timeOnly.getMinute(), timeOnly.getSecond(), 0);
		dt.cal.set(Calendar.MILLISECOND, timeOnly.getMillis());
		return dt;
	}
	public static FormulaISODateTime createDateTime(String dateTime) { // FIXME throw ParseException?
		Calendar cal = DateTimeISO8601.asISO8601DateCalendar(dateTime);
		return new FormulaISODateTime(cal);
	}

//---- end static factories

//---- constructors: as few as possible/needed
	public FormulaISODateTime() {
		// EMPTY leaves cal null: toCalendar gives null, and toJavaDate and compareTo throw
		// NullPointerException on it. The copy constructors keep it null.
		this.type = TYPE.EMPTY;
	}

	public FormulaISODateTime(TimeZone tz, Date date) {
		type = TYPE.TIMESTAMP;
		cal = DateTimeGregorian.createCalendar(tz, date);
	}

	public FormulaISODateTime(Calendar cal) {
		this.type = TYPE.TIMESTAMP;
		// Keeps the caller's Calendar uncopied, and adjust methods mutate it in place, so changes
		// are visible on both sides. setFromCalendar behaves the same way.
		this.cal = cal;
	}

	public FormulaISODateTime(Calendar cal, TYPE type) {
		this.type = type;
		this.cal = cal;
	}

	public FormulaISODateTime(FormulaISODateTime from) { // copy constructor
		this.type = from.type;
		// The calendar is cloned so adjusting the copy leaves the source unchanged.
		this.cal = from.cal == null ? null : (Calendar) from.cal.clone();
	}

	public FormulaISODateTime(FormulaISODateTime from, TYPE type) { // copy constructor with type override
		this.type = type;
		this.cal = from.cal == null ? null : (Calendar) from.cal.clone();
	}

	@Override
	public FormulaISODateTime clone() {
		return new FormulaISODateTime(this);
	}

	@Override
	public String toString() {
		return "[" + this.getClass().getSimpleName() + ": " + toISOString() + "]";
	}

	// TODO implement common SimpleDateFormat and explicit SimpleDateFormat construction
	//       and parsing -> probably tied to formatter
	public FormulaISODateTime(int year, int month, int day) { // DateTime with only date part
		setLocalDate(year, month, day);
	}

	public FormulaISODateTime(int hour, int minute, int second, int hundredth) { // DateTime with only time part
		setLocalTime(hour, minute, second, hundredth);
	}

	public FormulaISODateTime(int year, int month, int day, int hour, int minute, int second, int hundredth) { // complete fields
		setLocalDateTime(year, month, day, hour, minute, second, hundredth);

	}

//---- factories, getters and setters////////-------

	// functions common sig for all (Date/Time/DateTime)/////------

	/*
	 * Available for ALL types but the type can not be trusted
	 * for non-TimeStamps
	 */
	@Override
	public Calendar toCalendar() {
		return cal;
	}

	@Override
	public Date toJavaDate() {
		return toCalendar().getTime();
	}
	/*
	 * use as a predicate, such as while looping.
	 */
	@Override
	public boolean isAnyTime() {
		// True means the value has no time part: DATEONLY or EMPTY. isAnyDate is the mirror,
		// TIMEONLY or EMPTY, so isNullValue holds only for EMPTY.
		if (type == TYPE.DATEONLY || type == TYPE.EMPTY) return true; else return false;
	}

	/*
	 * use as a predicate, such as while looping.
	 */
	@Override
	public boolean isAnyDate() {
		if (type == TYPE.TIMEONLY || type == TYPE.EMPTY) return true; else return false;
	}

	public boolean isNullValue() {
		if (isAnyTime() && isAnyDate()) return true; else return false;
	}

	public String toISOString() {

		String ret = null;

		switch (type) {
			case EMPTY:
				ret = "0000-00-00T00:00:00.000Z"; // TODO make this configurable
				break;
			case TIMESTAMP:
				// use UTC/GMT/Z? same as default JSON serialization for DateTime?
				TimeZone tz = DateTimeISO8601.TIMEZONE_GMT; // TODO maybe configurable
				// TIMESTAMP always prints in GMT with milliseconds, whatever zone the calendar
				// carries.
				ret = DateTimeISO8601.formatISO8601(toCalendar(), /*showMillis*/ true, tz); // FIXME DateTimeISO8601 map displays all with millis... configurable?
				break;
			case DATEONLY:
				// Calendar.MONTH is zero-based, so 1 is added to get 1-12. For example, MONTH 0
				// prints as month 01.
				DateOnly dateOnly = new DateOnly(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
				ret = dateOnly.toString();
				break;
			case TIMEONLY:
				TimeOnly timeOnly = new TimeOnly(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
				ret = timeOnly.toString();
				break;
			default:
				throw new IllegalStateException();
		}

		return ret;
	}

	@Override
	public int compareTo(DateTime dt2) {
		// Compares raw calendar instants and ignores TYPE.
		return toCalendar().compareTo(dt2.toCalendar());
		//FIXME deal with compareTo having DATEONLY compare against TIMEONLY
		//  maybe call to equals() first which throws java.lang.IllegalArgumentException
	}

	@Override
	public void adjustYear(int n) {
		// TIMEONLY and EMPTY are left untouched, which also keeps EMPTY's null calendar from being
		// used.
		if (isAnyDate()) return; // time only is non-adjustable
		// handles negative or positive year addition without issue
		cal.add(Calendar.YEAR, n);
	}

	@Override
	public void adjustMonth(int n) {
		if (isAnyDate()) return; // time only is non-adjustable
		// handles negative or positive month addition without issue
		cal.add(Calendar.MONTH, n);
	}

	@Override
	public void adjustDay(int n) {
		if (isAnyDate()) return; // time only is non-adjustable
		// handles negative or positive day of month addition without issue
		cal.add(Calendar.DAY_OF_MONTH, n);
	}

	@Override
	public void adjustHour(int n) {
		// DATEONLY and EMPTY are left untouched; only TIMESTAMP and TIMEONLY move.
		if (isAnyTime()) return; // date only is non-adjustable
		// handles negative or positive hour addition without issue
		cal.add(Calendar.HOUR_OF_DAY, n);
	}

	@Override
	public void adjustMinute(int n) {
		if (isAnyTime()) return; // date only is non-adjustable
		// handles negative or positive minute addition without issue
		cal.add(Calendar.MINUTE, n);
	}

	@Override
	public void adjustSecond(int n) {
		if (isAnyTime()) return; // date only is non-adjustable
		// handles negative or positive second addition without issue
		cal.add(Calendar.SECOND, n);
	}


// helpers

	/*
	 * Use sparingly...primarily for reset
	 */
	public void setFromCalendar(Calendar cal, TYPE type) {
		this.type = type;
		this.cal = cal;

	}

	// functions specific for each/////------
	//
	// setter methods use DateTimeGregorian.createCalendar....(zone, ...)
	@Override
	public void setLocalDate(int year, int month, int day) {

		// Range checks
		if (month < 1 || month > 12) throw new IllegalArgumentException("month value of '" + month + "' is not between 1 and 12, inclusive");
		// Day is checked only against 1-31, not against the month's length.
		if (day < 1 || day > 31) throw new IllegalArgumentException("day value of '" + day + "' is not between 1 and 31, inclusive");

		type = TYPE.DATEONLY; // TODO maybe use LOCAL?
		// Built in the JVM default time zone, so the stored instant depends on the host's zone.
		cal = DateTimeGregorian.createCalendarDateOnly(TimeZone.getDefault(), year, month, day);
	}

	@Override
	public void setLocalTime(int hour, int minute, int second, int hundredth) {

		if (hour < 0 || hour > 23) throw new IllegalArgumentException("hour value of '" + hour + "' is not between 0 and 23, inclusive");
		if (minute < 0 || minute > 59) throw new IllegalArgumentException("minute value of '" + minute + "' is not between 0 and 59, inclusive");
		if (second < 0 || second > 59) throw new IllegalArgumentException("second value of '" + second + "' is not between 0 and 59, inclusive");
		// The last argument is hundredths of a second and is scaled by 10 to milliseconds. For
		// example, 42 becomes 420 ms.
		if (hundredth < 0 || hundredth > 99) throw new IllegalArgumentException("hundredth value of '" + hundredth + "' is not between 0 and 99, inclusive");

		type = TYPE.TIMEONLY; // TODO maybe use LOCAL?
		cal = DateTimeGregorian.createCalendarTimeOnly(TimeZone.getDefault(), hour, minute, second, hundredth * 10);
	}

	@Override
	public void setLocalDateTime(int year, int month, int day, int hour, int minute, int second, int hundredth) {

		type = TYPE.TIMESTAMP;// TODO maybe use LOCAL?
		cal = DateTimeGregorian.createCalendar(TimeZone.getDefault(), year, month, day, hour, minute, second, hundredth * 10);
	}

}
