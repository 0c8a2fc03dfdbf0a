// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ValueHolder;

/**
 * list[n]: the n-th value, counting from 1.
 */
public class ASTSubscript extends SimpleNode {
	@Override
	public ValueHolder evaluate(FormulaContext ctx) throws FormulaReturnException {
		ValueHolder list = jjtGetChild(0).evaluate(ctx);
		int index = ((Number) jjtGetChild(1).evaluate(ctx).get(0)).intValue();
		return ValueHolder.valueOf(list.toList().get(index - 1));
	}
}
