// Stand-in for the platform's in-memory JSON query (com.pelmerio.commons.json.query), written from this project's callers.
package com.pelmerio.commons.json.query;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.parser.BaseParser;

/**
 * Adds operators to the query parser; plugins offer it through Platform.findExtensions.
 */
public interface QueryExtension {
	/**
	 * The operator of that name, or null when this extension does not know it.
	 */
	BaseParser.NodeOperator findOperator(BaseParser parser, String op) throws JsonException;
}
