// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.util;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * ISO 8601 timestamps, such as 2024-02-28T10:15:00.000Z.
 */
public final class DateTimeISO8601 {
	public static final TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT");

	private static final Pattern TIMESTAMP = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}(:\\d{2}(\\.\\d{1,9})?)?(Z|[+-]\\d{2}:\\d{2})?");

	private DateTimeISO8601() {
	}

	/**
	 * True for text in the timestamp form: a date, 'T' and a time, with an optional zone.
	 */
	public static boolean maybeISO8601Date(String text) {
		return text != null && TIMESTAMP.matcher(text).matches();
	}

	/**
	 * Reads a timestamp; one without a zone is taken as GMT.
	 */
	public static Calendar asISO8601DateCalendar(String text) {
		TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, ZonedDateTime::from, LocalDateTime::from);
		ZonedDateTime zoned = t instanceof ZonedDateTime ? (ZonedDateTime) t : ((LocalDateTime) t).atZone(TIMEZONE_GMT.toZoneId());
		return GregorianCalendar.from(zoned);
	}

	/**
	 * Prints the instant in the zone, as 'Z' for GMT, with or without milliseconds.
	 */
	public static String formatISO8601(Calendar cal, boolean showMillis, TimeZone tz) {
		SimpleDateFormat format = new SimpleDateFormat(showMillis ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX");
		format.setTimeZone(tz);
		return format.format(cal.getTime());
	}
}
