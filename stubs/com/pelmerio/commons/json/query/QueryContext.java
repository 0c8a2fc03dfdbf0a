// Stand-in for the platform's in-memory JSON query (com.pelmerio.commons.json.query), written from this project's callers.
package com.pelmerio.commons.json.query;

/**
 * The run of a query: its root is the cursor entry when the rows come from a cursor.
 */
public class QueryContext {
	private final Object root;

	public QueryContext(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}
}
