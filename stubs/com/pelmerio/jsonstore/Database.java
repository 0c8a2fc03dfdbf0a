// Stand-in for the JSON store (com.pelmerio.jsonstore), written from this project's callers.
package com.pelmerio.jsonstore;

/**
 * A database of the store, known by its replica id.
 */
public class Database {
	private final String replicaId;

	public Database(String replicaId) {
		this.replicaId = replicaId;
	}

	public String getReplicaId() {
		return replicaId;
	}
}
