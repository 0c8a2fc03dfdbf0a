// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

/**
 * The logical operators '&' and '|'.
 */
public enum OperatorsBool {
	;

	public static class Functions extends Builtins {
		{
			fn("&", 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> isTrue(a) && isTrue(b)));
			fn("|", 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> isTrue(a) || isTrue(b)));
		}
	}
}
