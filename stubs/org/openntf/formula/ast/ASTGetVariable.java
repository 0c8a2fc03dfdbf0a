// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import java.util.Collections;
import java.util.Set;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.ValueHolder;

/**
 * A name: the temporary variable of that name, else the field.
 */
public class ASTGetVariable extends SimpleNode {
	private final String name;

	public ASTGetVariable(String name) {
		this.name = name;
	}

	@Override
	public Set<String> getReadFields() {
		return Collections.singleton(name);
	}

	@Override
	public ValueHolder evaluate(FormulaContext ctx) {
		ValueHolder var = ctx.getVarLC(name.toLowerCase());
		return var != null ? var : ctx.getField(name);
	}

	@Override
	public String toString() {
		return super.toString() + " " + name;
	}
}
