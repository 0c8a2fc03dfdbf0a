// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ValueHolder;

/**
 * The statements of a formula; its value is the last one's.
 */
public class ASTAtDo extends SimpleNode {
	@Override
	public ValueHolder evaluate(FormulaContext ctx) throws FormulaReturnException {
		ValueHolder value = ValueHolder.valueNothing();
		for (int i = 0; i < jjtGetNumChildren(); i++) value = jjtGetChild(i).evaluate(ctx);
		return value;
	}
}
