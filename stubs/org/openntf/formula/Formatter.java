// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * Makes the DateTimes of a context and writes them as text.
 */
public interface Formatter {
	/**
	 * A new DateTime, still empty, for the date functions to set.
	 */
	DateTime getNewDateTime();

	String formatDateTime(DateTime dateTime);
}
