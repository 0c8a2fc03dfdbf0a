// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.json;

import java.util.ArrayList;

/**
 * A JSON array: a list of JSON values.
 */
public class JsonArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	public JsonArray() {
	}

	public JsonArray(int initialCapacity) {
		super(initialCapacity);
	}
}
