// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * A formula's text can't be parsed.
 */
public class FormulaParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public FormulaParseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
