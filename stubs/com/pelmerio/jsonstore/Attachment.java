// Stand-in for the JSON store (com.pelmerio.jsonstore), written from this project's callers.
package com.pelmerio.jsonstore;

/**
 * A file attached to a document.
 */
public class Attachment {
	private final byte[] content;

	public Attachment(byte[] content) {
		this.content = content.clone();
	}

	public int getLength() {
		return content.length;
	}
}
