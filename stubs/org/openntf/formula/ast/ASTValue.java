// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.ValueHolder;

/**
 * A constant: a number or a [KEYWORD].
 */
public class ASTValue extends SimpleNode {
	private final ValueHolder value;

	public ASTValue(ValueHolder value) {
		this.value = value;
	}

	@Override
	public ValueHolder evaluate(FormulaContext ctx) {
		return value;
	}

	@Override
	public String toString() {
		return super.toString() + " " + value.quoteValue();
	}
}
