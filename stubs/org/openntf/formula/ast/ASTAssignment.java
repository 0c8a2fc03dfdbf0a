// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ValueHolder;

/**
 * FIELD name := expr sets the field; name := expr sets a temporary variable.
 */
public class ASTAssignment extends SimpleNode {
	private final String name;
	private final boolean field;

	public ASTAssignment(String name, boolean field) {
		this.name = name;
		this.field = field;
	}

	@Override
	public ValueHolder evaluate(FormulaContext ctx) throws FormulaReturnException {
		ValueHolder value = jjtGetChild(0).evaluate(ctx);
		if (field) ctx.setField(name, value);
		else ctx.setVarLC(name.toLowerCase(), value);
		return value;
	}
}
