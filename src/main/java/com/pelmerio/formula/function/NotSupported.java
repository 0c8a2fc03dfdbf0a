package com.pelmerio.formula.function;

import java.util.HashMap;
import java.util.Map;

import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.impl.AtFunction;

/**
 * Functions of the user interface, which mean nothing here: they are known, so a formula using
 * them parses, and evaluating one fails
 *
 */
public enum NotSupported {
	/**
	 * This enum has no constants and is only a holder for the nested types.
	 */
	;

	enum FUNCTION {
		COMMAND,
		POSTEDCOMMAND,
		PROMPT,
		DIALOGBOX,
		PICKLIST
	}

	/**
	 * Any argument count is accepted; evaluating fails with an error that names the function.
	 */
	public static class NotSupportedFunction extends AtFunction {
		FUNCTION fct;

		NotSupportedFunction(String image, FUNCTION fct) {
			super(image);
			this.fct = fct;
		}

		@Override
		public ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params) throws FormulaReturnException {
			throw new EvaluateException(0, 0, new UnsupportedOperationException(getImage() + " is not supported"));
		}

		@Override
		public boolean checkParamCount(int count) {
			return true;
		}

	}

	public static class Functions extends FunctionSet {
		{
			// NOT Thread safe
			functionSet.put("@command", new NotSupportedFunction("@command", FUNCTION.COMMAND));
			functionSet.put("@postedcommand", new NotSupportedFunction("@postedcommand", FUNCTION.POSTEDCOMMAND));
			functionSet.put("@prompt", new NotSupportedFunction("@prompt", FUNCTION.PROMPT));
			functionSet.put("@dialogbox", new NotSupportedFunction("@dialogbox", FUNCTION.DIALOGBOX));
			functionSet.put("@picklist", new NotSupportedFunction("@picklist", FUNCTION.PICKLIST));
		}

		private static final Map<String, Function> functionSet = new HashMap<>();

		@Override
		public Map<String, Function> getFunctions() {
			return functionSet;
		}

	}
}
