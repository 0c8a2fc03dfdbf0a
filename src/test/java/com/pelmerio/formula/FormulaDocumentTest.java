/*
 * Runs formulas against a Document and against CursorEntry wrappers of it, covering the document
 * and view functions, field reads and writes, and the errors raised where a function has no
 * meaning for the source. Before each test, storeResponse builds a fresh store holding one
 * response document with parent UNID01 and a 100-byte attachment, saved under two user names. Date
 * results come back as ISO text, and the date helper parses them so they can be compared with the
 * document's Date getters.
 */
package com.pelmerio.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelmerio.jsonstore.Attachment;
import com.pelmerio.jsonstore.Database;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.Store;
import com.pelmerio.jsonstore.callback.CursorEntry;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.openntf.formula.EvaluateException;

/**
 * Formulas against stored documents and cursor entries, through the document and view functions.
 */
public class FormulaDocumentTest {
	private Store store;
	private Document doc;

	@Before
	public void storeResponse() throws Exception {
		store = new Store(new Database("REPLICA01"));
		Map<String, Object> json = new HashMap<>();
		json.put("Subject", "Budget");
		doc = new Document(store, "UNID02", json);
		doc.setParentUnid("UNID01");
		doc.getAttachments().add(new Attachment(new byte[100]));
		// Two saves under two names give the two authors that @Author returns, while @NoteID is
		// still 1 afterwards.
		store.saveDocument(doc, "ada");
		store.saveDocument(doc, "bob");
	}

	private static Date date(Object iso) {
		// Instant.parse accepts the UTC "Z" form in which the formula functions print dates.
		return Date.from(Instant.parse((String) iso));
	}

	@Test
	public void evaluatesAgainstStoredDocument() throws Exception {
		assertEquals(doc.getCreationDate(), date(FormulaUtil.evaluateJson("@Created", doc, false)));
		assertEquals(doc.getLastModificationDate(), date(FormulaUtil.evaluateJson("@Modified", doc, false)));
		// Compared as sets, because the test does not fix the order of the authors.
		assertEquals(new HashSet<>(Arrays.asList("ada", "bob")), new HashSet<>(FormulaUtil.evaluate("@Author", doc)));
		assertEquals(1, FormulaUtil.evaluateJson("@NoteID", doc, false));
		assertEquals("UNID02", FormulaUtil.evaluateJson("@DocumentUniqueID", doc, false));
		assertEquals("REPLICA01", FormulaUtil.evaluateJson("@ReplicaID", doc, false));
		assertEquals(true, FormulaUtil.evaluateJson("@IsResponseDoc", doc, false));
		assertEquals("UNID01", FormulaUtil.evaluateJson("@InheritedDocumentUniqueID", doc, false));
		// Reading $REF on a response document gives its parent UNID.
		assertEquals("UNID01", FormulaUtil.evaluateJson("$REF", doc, false));
		assertEquals(false, FormulaUtil.evaluateJson("@IsNewDoc", doc, false));
		// @DocLength counts the attachment bytes (100) plus the length of the document's JSON
		// text.
		assertEquals(100 + doc.getJsonString().length(), FormulaUtil.evaluateJson("@DocLength", doc, false));
		// The document context's data map is the document's own JSON map, so a FIELD write shows
		// up in getJson right away.
		FormulaUtil.evaluate("FIELD Status := \"done\"", doc);
		assertEquals("done", doc.getJson().get("Status"));
	}

	@Test
	public void documentFunctionsOutsideTheirContext() throws Exception {
		// An unsaved document with no parent counts as new and not as a response.
		Document fresh = new Document(store, "UNID03", new HashMap<>());
		assertEquals(true, FormulaUtil.evaluateJson("@IsNewDoc", fresh, false));
		assertEquals(false, FormulaUtil.evaluateJson("@IsResponseDoc", fresh, false));
		// On a plain map, @DocLength gives 0 and @InheritedDocumentUniqueID gives null instead of
		// failing.
		assertEquals(0, FormulaUtil.evaluateJson("@DocLength", new HashMap<>(), false));
		assertEquals(null, FormulaUtil.evaluateJson("@InheritedDocumentUniqueID", new HashMap<>(), false));
		// @Created needs a document or an entry, and @DocNumber needs an entry; both fail with
		// UnsupportedOperationException directly, not wrapped.
		assertThrows(UnsupportedOperationException.class, () -> FormulaUtil.evaluate("@Created", new HashMap<>()));
		assertThrows(UnsupportedOperationException.class, () -> FormulaUtil.evaluate("@DocNumber", doc));
		store.saveDocument(fresh, "ada");
		// With a single save, @Author has one element, so evaluateJson with false gives the bare
		// name.
		assertEquals("ada", FormulaUtil.evaluateJson("@Author", fresh, false));
	}

	@Test
	public void evaluatesAgainstCursorEntry() throws Exception {
		// The third argument is the entry's position, which @DocNumber returns as the text "3".
		CursorEntry entry = new CursorEntry(store, doc, 3);
		assertEquals(doc.getCreationDate(), date(FormulaUtil.evaluateJson("@Created", entry, false)));
		assertEquals(doc.getLastModificationDate(), date(FormulaUtil.evaluateJson("@Modified", entry, false)));
		assertEquals(2, FormulaUtil.evaluate("@Author", entry).size());
		assertEquals(1, FormulaUtil.evaluateJson("@NoteID", entry, false));
		assertEquals("UNID02", FormulaUtil.evaluateJson("@DocumentUniqueID", entry, false));
		assertEquals("REPLICA01", FormulaUtil.evaluateJson("@ReplicaID", entry, false));
		assertEquals("UNID01", FormulaUtil.evaluateJson("@InheritedDocumentUniqueID", entry, false));
		assertEquals(true, FormulaUtil.evaluateJson("@IsResponseDoc", entry, false));
		assertEquals("3", FormulaUtil.evaluateJson("@DocNumber", entry, false));
		assertEquals(100 + doc.getJsonString().length(), FormulaUtil.evaluateJson("@DocLength", entry, false));
		// Field names match whatever their case, so "subject" reads Subject from the entry's
		// values.
		assertEquals("Budget", FormulaUtil.evaluateJson("subject", entry, false));
		// An entry cannot tell whether its document is new, so @IsNewDoc is refused there.
		assertThrows(UnsupportedOperationException.class, () -> FormulaUtil.evaluate("@IsNewDoc", entry));
	}

	@Test
	public void docLengthOfEntryFailsWhenStoreLacksTheDocument() {
		// The entry's document was never saved, so the lookup that @DocLength makes in the store
		// fails, and the error names the UNID.
		CursorEntry entry = new CursorEntry(store, new Document(store, "UNSAVED", new HashMap<>()), 1);
		EvaluateException e = assertThrows(EvaluateException.class, () -> FormulaUtil.evaluate("@DocLength", entry));
		assertTrue(e.getMessage(), e.getMessage().contains("No document UNSAVED"));
	}

	@Test
	public void fieldFunctionsOnDocumentAndEntry() throws Exception {
		CursorEntry entry = new CursorEntry(store, doc, 1);
		// The document has one field, so the list of field names unwraps to that single name.
		assertEquals("Subject", FormulaUtil.evaluateJson("@DocFields", doc, false));
		assertEquals("Budget", FormulaUtil.evaluateJson("@GetField(\"Subject\")", entry, false));
		// @SetField writes the document map, and the same formula then reads back the new value.
		assertEquals("x", FormulaUtil.evaluateJson("@SetField(\"Subject\"; \"x\"); Subject", doc, false));
		assertEquals("x", doc.getJson().get("Subject"));
		// @Set creates "V", and the lower-case "v" reads it back, so 1 + 1 gives 2.
		assertEquals(2, FormulaUtil.evaluateJson("@Set(\"V\"; 1); v + 1", entry, false));
		// Assigning @Unavailable removes Gone, so @IsAvailable gives false for it and true for
		// Subject.
		List<Object> available = FormulaUtil.evaluate("FIELD Gone := @Unavailable; @IsAvailable(Subject) : @IsAvailable(Gone)", entry);
		assertEquals(Arrays.asList(true, false), available);
		assertEquals(false, FormulaUtil.evaluateJson("@IsExpandable", entry, false));
	}
}
