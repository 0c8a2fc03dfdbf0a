// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * A parsed formula.
 */
public interface ASTNode {
	/**
	 * Evaluates the formula in the context: the value of its last statement.
	 */
	ValueHolder solveValueHolder(FormulaContext ctx) throws EvaluateException;
}
