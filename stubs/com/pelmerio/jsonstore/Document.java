// Stand-in for the JSON store (com.pelmerio.jsonstore), written from this project's callers.
package com.pelmerio.jsonstore;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A JSON document of a store: its fields are the JSON map; it is new until the store saves it.
 */
public class Document {
	private final Store store;
	final String unid;
	private final Map<String, Object> json;
	private final List<Attachment> attachments = new ArrayList<>();
	private String parentUnid;
	int docId;
	Date creationDate;
	String creationUser;
	Date lastModificationDate;
	String lastModificationUser;
	boolean newDocument = true;

	public Document(Store store, String unid, Map<String, Object> json) {
		this.store = store;
		this.unid = unid;
		this.json = json;
	}

	public Map<String, Object> getJson() {
		return json;
	}

	public String getUnid() throws JsonException {
		return unid;
	}

	public String getParentUnid() throws JsonException {
		return parentUnid;
	}

	public void setParentUnid(String parentUnid) {
		this.parentUnid = parentUnid;
	}

	public int getDocId() throws JsonException {
		return docId;
	}

	public Date getCreationDate() throws JsonException {
		return creationDate;
	}

	public String getCreationUser() throws JsonException {
		return creationUser;
	}

	public Date getLastModificationDate() throws JsonException {
		return lastModificationDate;
	}

	public String getLastModificationUser() throws JsonException {
		return lastModificationUser;
	}

	public boolean isNewDocument() throws JsonException {
		return newDocument;
	}

	public List<Attachment> getAttachments() throws JsonException {
		return attachments;
	}

	public Database getDatabase() throws JsonException {
		return store.getDatabase();
	}

	public String getJsonString() throws JsonException {
		StringBuilder builder = new StringBuilder();
		appendJson(builder, json);
		return builder.toString();
	}

	private static void appendJson(StringBuilder builder, Object value) {
		if (value instanceof Map) {
			builder.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (builder.charAt(builder.length() - 1) != '{') builder.append(',');
				appendJson(builder, String.valueOf(entry.getKey()));
				builder.append(':');
				appendJson(builder, entry.getValue());
			}
			builder.append('}');
		} else if (value instanceof Collection) {
			builder.append('[');
			for (Object item : (Collection<?>) value) {
				if (builder.charAt(builder.length() - 1) != '[') builder.append(',');
				appendJson(builder, item);
			}
			builder.append(']');
		} else if (value instanceof String) {
			builder.append('"');
			JsonUtil.appendJsonString(builder, (String) value);
			builder.append('"');
		} else {
			builder.append(value);
		}
	}
}
