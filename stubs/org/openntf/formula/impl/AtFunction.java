// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.impl;

import org.openntf.formula.EvaluateException;
import org.openntf.formula.Function;
import org.openntf.formula.ValueHolder;

/**
 * Base of a function: it holds the image.
 */
public abstract class AtFunction implements Function {
	private final String image;

	public AtFunction(String image) {
		this.image = image;
	}

	@Override
	public String getImage() {
		return image;
	}

	/**
	 * The error for parameters this function does not take.
	 */
	protected EvaluateException parameterException(ValueHolder[] params) {
		return new EvaluateException(0, 0, new IllegalArgumentException(params.length + " parameters are wrong for " + image));
	}
}
