// Stand-in for the JSON store (com.pelmerio.jsonstore), written from this project's callers.
package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory store of documents, kept by unid.
 */
public class Store {
	private final Database database;
	private final Map<String, Document> documents = new HashMap<>();
	private int lastDocId;

	public Store(Database database) {
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}

	/**
	 * Keeps the document under its unid, with the user and time of the save; a new document gets
	 * its doc id and creation first, and is no longer new.
	 */
	public synchronized void saveDocument(Document doc, String user) {
		Date now = new Date();
		if (doc.newDocument) {
			doc.docId = ++lastDocId;
			doc.creationDate = now;
			doc.creationUser = user;
			doc.newDocument = false;
		}
		doc.lastModificationDate = now;
		doc.lastModificationUser = user;
		documents.put(doc.unid, doc);
	}

	public synchronized Document loadDocument(String unid) throws JsonException {
		Document doc = documents.get(unid);
		if (doc == null) throw new JsonException(null, "No document {0} in the store", unid);
		return doc;
	}
}
