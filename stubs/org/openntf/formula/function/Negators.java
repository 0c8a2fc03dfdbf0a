// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

/**
 * The prefix operators '!' and unary minus.
 */
public enum Negators {
	;

	public static class Functions extends Builtins {
		{
			fn("!", 1, 1, (ctx, p) -> each(p[0], v -> !isTrue(v)));
			fn("u-", "-", 1, 1, (ctx, p) -> each(p[0], v -> arithmetic(0, v, (x, y) -> x - y)));
		}
	}
}
