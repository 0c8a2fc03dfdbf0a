// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.util;

/**
 * Marks a part that is not implemented; the message takes {0}-style parameters.
 */
public class NotImplementedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotImplementedException() {
		super("Not implemented");
	}

	public NotImplementedException(String message, Object... params) {
		super(StringUtil.format(message, params));
	}
}
