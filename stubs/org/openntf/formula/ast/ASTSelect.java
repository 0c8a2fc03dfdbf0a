// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ValueHolder;

/**
 * SELECT expr: the value of the selection.
 */
public class ASTSelect extends SimpleNode {
	@Override
	public ValueHolder evaluate(FormulaContext ctx) throws FormulaReturnException {
		return jjtGetChild(0).evaluate(ctx);
	}
}
