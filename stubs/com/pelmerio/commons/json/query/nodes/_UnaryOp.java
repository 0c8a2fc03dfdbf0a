// Stand-in for the platform's in-memory JSON query (com.pelmerio.commons.json.query), written from this project's callers.
package com.pelmerio.commons.json.query.nodes;

/**
 * An operator with one operand node.
 */
public abstract class _UnaryOp extends Node {
	protected final Node node;

	protected _UnaryOp(Node node) {
		this.node = node;
	}
}
