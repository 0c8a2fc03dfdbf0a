// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.DoubleBinaryOperator;
import java.util.function.UnaryOperator;

import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.impl.AtFunction;

/**
 * Base of the engine's own function sets: each function is a body with its range of argument
 * counts. Holds the rules shared by the operators: lists work pair-wise, the shorter repeating its
 * last value; whole numbers stay whole.
 */
abstract class Builtins extends FunctionSet {
	interface Body {
		ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params);
	}

	private final Map<String, Function> functions = new HashMap<>();

	@Override
	public Map<String, Function> getFunctions() {
		return functions;
	}

	void fn(String image, int minArgs, int maxArgs, Body body) {
		fn(image, image, minArgs, maxArgs, body);
	}

	void fn(String key, String image, final int minArgs, final int maxArgs, final Body body) {
		functions.put(key, new AtFunction(image) {
			@Override
			public ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params) {
				return body.evaluate(ctx, params);
			}

			@Override
			public boolean checkParamCount(int count) {
				return count >= minArgs && count <= maxArgs;
			}
		});
	}

	static EvaluateException error(String message) {
		return new EvaluateException(0, 0, new IllegalArgumentException(message));
	}

	static ValueHolder each(ValueHolder values, UnaryOperator<Object> op) {
		ValueHolder result = ValueHolder.valueNothing();
		for (int i = 0; i < values.size; i++) result.add(op.apply(values.get(i)));
		return result;
	}

	static ValueHolder pairs(ValueHolder a, ValueHolder b, BinaryOperator<Object> op) {
		ValueHolder result = ValueHolder.valueNothing();
		for (int i = 0; i < Math.max(a.size, b.size); i++) result.add(op.apply(a.get(Math.min(i, a.size - 1)), b.get(Math.min(i, b.size - 1))));
		return result;
	}

	static double num(Object value) {
		if (value instanceof Number) return ((Number) value).doubleValue();
		if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
		throw error("Not a number: " + value);
	}

	static int integer(ValueHolder value) {
		return (int) num(value.get(0));
	}

	static boolean isTrue(Object value) {
		return num(value) != 0;
	}

	static boolean whole(Object value) {
		return value instanceof Integer || value instanceof Long || value instanceof Boolean;
	}

	/**
	 * The number, as an Integer when it is whole and came from whole numbers.
	 */
	static Object number(double d, boolean fromWhole) {
		return fromWhole && d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
	}

	static Object arithmetic(Object a, Object b, DoubleBinaryOperator op) {
		return number(op.applyAsDouble(num(a), num(b)), whole(a) && whole(b));
	}
}
