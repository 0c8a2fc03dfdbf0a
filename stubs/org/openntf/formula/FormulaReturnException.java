// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * Ends a formula early.
 */
public class FormulaReturnException extends Exception {
	private static final long serialVersionUID = 1L;
}
