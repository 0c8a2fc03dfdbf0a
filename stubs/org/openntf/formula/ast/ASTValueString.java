// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.ast;

import org.openntf.formula.ValueHolder;

/**
 * A string constant; it needs no context.
 */
public class ASTValueString extends ASTValue {
	public ASTValueString(String value) {
		super(ValueHolder.valueOf(value));
	}
}
