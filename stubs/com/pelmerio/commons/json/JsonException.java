// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.json;

import com.pelmerio.commons.util.StringUtil;

/**
 * Error of the JSON store and query; the message takes {0}-style parameters.
 */
public class JsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonException(Throwable cause, String message, Object... params) {
		super(StringUtil.format(message, params), cause);
	}
}
