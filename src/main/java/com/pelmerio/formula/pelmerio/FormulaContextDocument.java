package com.pelmerio.formula.pelmerio;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.Document;

import org.openntf.formula.Formatter;
import org.openntf.formula.FormulaParser;

/**
 * Formula context over a stored document. The document's JSON map is the data map, so FIELD and
 * @SetField write into the document.
 */
public class FormulaContextDocument extends FormulaContextJson {
	private Document document;

	public void init(Document document, Formatter formatter, FormulaParser parser) {
		this.document = document;
		init(document.getJson(), formatter, parser);
	}

	@Override
	public Document getDocument() {
		return document;
	}

	@Override
	public String getUnid() throws JsonException {
		return document.getUnid();
	}

	@Override
	public String getParentUnid() throws JsonException {
		return document.getParentUnid();
	}
}
