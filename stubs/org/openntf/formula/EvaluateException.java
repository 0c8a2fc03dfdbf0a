// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * A formula failed while it ran.
 */
public class EvaluateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is the cause's; this engine does not track the line and column.
	 */
	public EvaluateException(int line, int column, Throwable cause) {
		super(String.valueOf(cause), cause);
	}
}
