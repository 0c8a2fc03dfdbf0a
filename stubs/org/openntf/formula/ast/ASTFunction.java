// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import java.util.LinkedHashSet;
import java.util.Set;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.ValueHolder;

/**
 * A call of a function on the values of its children.
 */
public class ASTFunction extends SimpleNode {
	private final Function function;

	public ASTFunction(Function function) {
		this.function = function;
	}

	@Override
	public Set<String> getFunctions() {
		Set<String> functions = new LinkedHashSet<>();
		functions.add(function.getImage());
		functions.addAll(super.getFunctions());
		return functions;
	}

	@Override
	public ValueHolder evaluate(FormulaContext ctx) throws FormulaReturnException {
		ValueHolder[] params = new ValueHolder[jjtGetNumChildren()];
		for (int i = 0; i < params.length; i++) params[i] = jjtGetChild(i).evaluate(ctx);
		return function.evaluate(ctx, params);
	}

	@Override
	public String toString() {
		return super.toString() + " " + function.getImage();
	}
}
