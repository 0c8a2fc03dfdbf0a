package com.pelmerio.formula.pelmerio;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.jsonstore.callback.CursorEntry;

import org.openntf.formula.Formatter;
import org.openntf.formula.FormulaParser;

/**
 * Formula context over a cursor entry. The entry's values are the data map; the document and view
 * functions read the rest from the entry.
 */
public class FormulaContextCursorEntry extends FormulaContextJson {
	private CursorEntry entry;

	public void init(CursorEntry entry, Formatter formatter, FormulaParser parser) {
		this.entry = entry;
		init(entry.getValues(), formatter, parser);
	}

	@Override
	public CursorEntry getEntry() {
		return entry;
	}

	@Override
	public String getUnid() throws JsonException {
		return entry.getUnid();
	}

	@Override
	public String getParentUnid() throws JsonException {
		return entry.getParentUnid();
	}
}
