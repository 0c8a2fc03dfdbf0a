// Stand-in for the platform's in-memory JSON query (com.pelmerio.commons.json.query), written from this project's callers.
package com.pelmerio.commons.json.query.parser;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.QueryContext;
import com.pelmerio.commons.json.query.QueryExtension;
import com.pelmerio.commons.json.query.nodes.Node;

import java.util.Map;

/**
 * Turns a query object into nodes; its operators come from the QueryExtensions of the platform.
 */
public class BaseParser {

	/**
	 * Makes the node of one operator from its value.
	 */
	public interface NodeOperator {
		Node findOperator(BaseParser parser, Object map, String key, Object value) throws JsonException;
	}

	public enum Op {
		AND("$and"),
		OR("$or");

		private final String value;

		Op(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * A node giving the row's value of the field.
	 */
	public Node createFieldNode(final String name) {
		return new Node() {
			@Override
			public Object execute(QueryContext queryContext, Object arg) {
				return arg instanceof Map ? ((Map<?, ?>) arg).get(name) : null;
			}
		};
	}

	/**
	 * Parses a query object of one operator, such as {"$atFormula": "Form = \"Memo\""}.
	 */
	public Node parse(Map<String, Object> query) throws JsonException {
		if (query.size() != 1) throw new JsonException(null, "A query object holds one operator: {0}", query.keySet());
		Map.Entry<String, Object> entry = query.entrySet().iterator().next();
		for (QueryExtension extension : Platform.findExtensions(QueryExtension.class)) {
			NodeOperator op = extension.findOperator(this, entry.getKey());
			if (op != null) return op.findOperator(this, query, entry.getKey(), entry.getValue());
		}
		throw new JsonException(null, "Unknown query operator {0}", entry.getKey());
	}
}
