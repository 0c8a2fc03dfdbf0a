// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import org.openntf.formula.ValueHolder;

/**
 * The arithmetic operators and the list operator ':'.
 */
public enum Operators {
	;

	public static class Functions extends Builtins {
		{
			fn("+", 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> a instanceof String && b instanceof String ? (Object) ((String) a + b) : arithmetic(a, b, Double::sum)));
			fn("-", 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> arithmetic(a, b, (x, y) -> x - y)));
			fn("*", 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> arithmetic(a, b, (x, y) -> x * y)));
			fn("/", 2, 2, (ctx, p) -> pairs(p[0], p[1], (a, b) -> arithmetic(a, b, (x, y) -> x / y)));
			fn(":", 2, 2, (ctx, p) -> {
				ValueHolder list = ValueHolder.valueOf(p[0].toList());
				for (Object value : p[1].toList()) list.add(value);
				return list;
			});
		}
	}
}
