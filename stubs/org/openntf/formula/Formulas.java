// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * Entry to the engine.
 */
public final class Formulas {
	private Formulas() {
	}

	public static FormulaParser getParser() {
		return new FormulaParser();
	}
}
