// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import java.util.function.IntPredicate;

import org.openntf.formula.DateTime;

/**
 * The comparisons; one of lists is true when any pair is.
 */
public enum Comparators {
	;

	public static class Functions extends Builtins {
		{
			comparison("=", c -> c == 0);
			comparison("!=", c -> c != 0);
			comparison("<", c -> c < 0);
			comparison(">", c -> c > 0);
			comparison("<=", c -> c <= 0);
			comparison(">=", c -> c >= 0);
		}

		private void comparison(String image, IntPredicate test) {
			fn(image, 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> test.test(compare(a, b))).toList().contains(true) ? ctx.TRUE : ctx.FALSE);
		}
	}

	/**
	 * Numbers and booleans by value, dates by DateTime.compareTo, text by character.
	 */
	static int compare(Object a, Object b) {
		if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
		if (a instanceof DateTime && b instanceof DateTime) return ((DateTime) a).compareTo((DateTime) b);
		if (a instanceof DateTime || b instanceof DateTime || a instanceof String || b instanceof String) {
			throw Builtins.error("Cannot compare " + a + " with " + b);
		}
		return Double.compare(Builtins.num(a), Builtins.num(b));
	}
}
