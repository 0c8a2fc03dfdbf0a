// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.Function;

/**
 * An operator, such as + or =; its function's image is the symbol.
 */
public class ASTOperator extends ASTFunction {
	public ASTOperator(Function function) {
		super(function);
	}
}
