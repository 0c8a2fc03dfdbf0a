// Stand-in for the JSON store (com.pelmerio.jsonstore), written from this project's callers.
package com.pelmerio.jsonstore.callback;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.Database;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.Store;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a cursor over a store: a stored document at a position, with a copy of its values.
 */
public class CursorEntry {
	private final Store store;
	private final Document doc;
	private final int position;
	private final Map<String, Object> values;

	public CursorEntry(Store store, Document doc, int position) {
		this.store = store;
		this.doc = doc;
		this.position = position;
		this.values = new LinkedHashMap<>(doc.getJson());
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public int getPosition() throws JsonException {
		return position;
	}

	public Store getStore() throws JsonException {
		return store;
	}

	public Database getDatabase() throws JsonException {
		return store.getDatabase();
	}

	public String getUnid() throws JsonException {
		return doc.getUnid();
	}

	public String getParentUnid() throws JsonException {
		return doc.getParentUnid();
	}

	public int getDocId() throws JsonException {
		return doc.getDocId();
	}

	public Date getCreationDate() throws JsonException {
		return doc.getCreationDate();
	}

	public String getCreationUser() throws JsonException {
		return doc.getCreationUser();
	}

	public Date getLastModificationDate() throws JsonException {
		return doc.getLastModificationDate();
	}

	public String getLastModificationUser() throws JsonException {
		return doc.getLastModificationUser();
	}
}
