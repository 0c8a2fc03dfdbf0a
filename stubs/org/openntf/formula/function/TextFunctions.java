// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import org.openntf.formula.DateTime;
import org.openntf.formula.FormulaContext;

/**
 * @Text, @UpperCase, @LowerCase, @Left and @Right, on each value of a list.
 */
public enum TextFunctions {
	;

	public static class Functions extends Builtins {
		{
			fn("@text", 1, 1, (ctx, p) -> each(p[0], v -> text(ctx, v)));
			fn("@uppercase", 1, 1, (ctx, p) -> each(p[0], v -> text(ctx, v).toUpperCase()));
			fn("@lowercase", 1, 1, (ctx, p) -> each(p[0], v -> text(ctx, v).toLowerCase()));
			fn("@left", 2, 2, (ctx, p) -> each(p[0], v -> {
				String s = text(ctx, v);
				return s.substring(0, Math.max(0, Math.min(integer(p[1]), s.length())));
			}));
			fn("@right", 2, 2, (ctx, p) -> each(p[0], v -> {
				String s = text(ctx, v);
				return s.substring(Math.min(s.length(), Math.max(0, s.length() - integer(p[1]))));
			}));
		}
	}

	/**
	 * A date as the context's formatter writes it, a whole number without decimals.
	 */
	static String text(FormulaContext ctx, Object value) {
		if (value instanceof DateTime) return ctx.getFormatter().formatDateTime((DateTime) value);
		if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
			return Long.toString(((Number) value).longValue());
		}
		return String.valueOf(value);
	}
}
