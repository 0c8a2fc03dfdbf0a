// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import org.openntf.formula.ValueHolder;

/**
 * @True, @False, @All and @Unavailable.
 */
public enum Constants {
	;

	public static class Functions extends Builtins {
		{
			fn("@true", 0, 0, (ctx, p) -> ctx.TRUE);
			fn("@false", 0, 0, (ctx, p) -> ctx.FALSE);
			fn("@all", 0, 0, (ctx, p) -> ctx.TRUE);
			fn("@unavailable", 0, 0, (ctx, p) -> ValueHolder.valueUnavailable());
		}
	}
}
