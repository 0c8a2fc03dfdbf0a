// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import org.openntf.formula.ValueHolder;

/**
 * @Sum and @Abs.
 */
public enum MathFunctions {
	;

	public static class Functions extends Builtins {
		{
			fn("@sum", 1, Integer.MAX_VALUE, (ctx, p) -> {
				double sum = 0;
				boolean whole = true;
				for (ValueHolder param : p) {
					for (Object value : param.toList()) {
						sum += num(value);
						whole &= whole(value);
					}
				}
				return ValueHolder.valueOf(number(sum, whole));
			});
			fn("@abs", 1, 1, (ctx, p) -> each(p[0], v -> number(Math.abs(num(v)), whole(v))));
		}
	}
}
