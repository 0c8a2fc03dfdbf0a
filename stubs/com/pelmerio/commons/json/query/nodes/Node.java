// Stand-in for the platform's in-memory JSON query (com.pelmerio.commons.json.query), written from this project's callers.
package com.pelmerio.commons.json.query.nodes;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.QueryContext;

/**
 * A node of a parsed query; running it for a row gives the row's value.
 */
public abstract class Node {
	public abstract Object execute(QueryContext queryContext, Object arg) throws JsonException;
}
