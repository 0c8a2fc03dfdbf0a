// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import java.util.Set;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ValueHolder;

/**
 * A node of a parsed formula.
 */
public interface Node {
	int jjtGetNumChildren();

	Node jjtGetChild(int i);

	/**
	 * The names of the fields the node reads, as written.
	 */
	Set<String> getReadFields();

	/**
	 * The images of the functions the node uses, its own first.
	 */
	Set<String> getFunctions();

	ValueHolder evaluate(FormulaContext ctx) throws FormulaReturnException;
}
