// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.openntf.formula.ASTNode;
import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ValueHolder;

/**
 * Base of the nodes: it holds the children.
 */
public abstract class SimpleNode implements Node, ASTNode {
	private final List<SimpleNode> children = new ArrayList<>();

	/**
	 * Adds a child, for the parser.
	 */
	public SimpleNode add(SimpleNode child) {
		children.add(child);
		return this;
	}

	@Override
	public int jjtGetNumChildren() {
		return children.size();
	}

	@Override
	public SimpleNode jjtGetChild(int i) {
		return children.get(i);
	}

	@Override
	public Set<String> getReadFields() {
		Set<String> fields = new LinkedHashSet<>();
		for (SimpleNode child : children) fields.addAll(child.getReadFields());
		return fields;
	}

	@Override
	public Set<String> getFunctions() {
		Set<String> functions = new LinkedHashSet<>();
		for (SimpleNode child : children) functions.addAll(child.getFunctions());
		return functions;
	}

	@Override
	public ValueHolder solveValueHolder(FormulaContext ctx) {
		try {
			return evaluate(ctx);
		} catch (FormulaReturnException e) {
			// In this stub a formula that ends early fails with an EvaluateException at position
			// 0, 0, unlike the engine, where the formula instead yields the value it returned.
			throw new EvaluateException(0, 0, e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
