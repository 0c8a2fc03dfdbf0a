// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

/**
 * A function or operator of the formula language, known by its image, such as "@sum" or "+".
 */
public interface Function {
	String getImage();

	boolean checkParamCount(int count);

	ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params) throws FormulaReturnException;
}
