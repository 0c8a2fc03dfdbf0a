/*
 * Runs the $atFormula query operator over Document rows, Map rows, non-map rows and a cursor root,
 * with the formula plugin registered once for the class so that BaseParser can find the operator
 * among the platform's QueryExtensions. The query helper builds the one-key query object that
 * parse requires, and each execute call returns the formula's result for that row, such as true or
 * false.
 */
package com.pelmerio.formula.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.QueryContext;
import com.pelmerio.commons.json.query.nodes.Node;
import com.pelmerio.commons.json.query.parser.BaseParser;
import com.pelmerio.formula.PluginFormula;
import com.pelmerio.jsonstore.Database;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.Store;
import com.pelmerio.jsonstore.callback.CursorEntry;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The $atFormula operator of the in-memory query, over Document rows, Map rows and a cursor.
 */
public class FormulaQueryTest {
	static {
		// Registering the plugin class again adds nothing, so other classes that register it as
		// well do not create a second plugin.
		Platform.registerPlugin(PluginFormula.class);
	}

	private static Node query(String formula) throws JsonException {
		Map<String, Object> query = new HashMap<>();
		query.put(FormulaExtractionContributor.OP_NAME, formula);
		return new BaseParser().parse(query);
	}

	private static Map<String, Object> row(String form) {
		Map<String, Object> row = new HashMap<>();
		row.put("Form", form);
		return row;
	}

	@Test
	public void atFormulaSelectsRows() throws Exception {
		Store store = new Store(new Database("R"));
		Document memo = new Document(store, "M", row("Memo"));
		Document reply = new Document(store, "R", row("Reply"));
		Node node = query("Form = \"Memo\"");
		// A context with a null root means the rows are not read from a cursor.
		QueryContext noRoot = new QueryContext(null);
		assertEquals(true, node.execute(noRoot, memo));
		assertEquals(false, node.execute(noRoot, reply));
		assertEquals(true, node.execute(noRoot, row("Memo")));
		assertEquals(false, node.execute(noRoot, row("Reply")));
		// With a null row and a cursor entry as root, the formula reads the fields of the entry.
		assertEquals(true, node.execute(new QueryContext(new CursorEntry(store, memo, 1)), null));
		assertEquals(false, node.execute(new QueryContext(new CursorEntry(store, reply, 2)), null));
	}

	@Test
	public void documentRowWinsOverCursorRootAndOtherRowsSeeNoFields() throws Exception {
		Store store = new Store(new Database("R"));
		QueryContext memoRoot = new QueryContext(new CursorEntry(store, new Document(store, "M", row("Memo")), 1));
		Node node = query("Form = \"Memo\"");
		// A Document row is used even when the root is a cursor entry whose form would match.
		assertEquals(false, node.execute(memoRoot, new Document(store, "R", row("Reply"))));
		// A row that is neither a Map nor a Document has no fields, so Form reads as "" and the
		// comparison holds.
		assertEquals(true, query("Form = \"\"").execute(new QueryContext(null), "not a row"));
	}

	@Test
	public void parseErrorFailsQueryAndEvaluationErrorIsRowValue() throws Exception {
		// The JsonException thrown for a formula that does not parse carries the formula text.
		JsonException e = assertThrows(JsonException.class, () -> query("Form = ").execute(new QueryContext(null), row("Memo")));
		assertTrue(e.getMessage(), e.getMessage().contains("Form = "));
		// An evaluation failure is not thrown; the error comes back as the row's value.
		Object value = query("@Prompt(Form)").execute(new QueryContext(null), row("Memo"));
		assertTrue(String.valueOf(value), String.valueOf(value).contains("@prompt is not supported"));
	}
}
