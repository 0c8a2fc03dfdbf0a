// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.parse;

/**
 * The text is not a formula, or names a function or operator that is not known, or gives one a
 * wrong number of arguments.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
