/*
 * Evaluates formulas against plain JSON maps: field reads in any case, temporary variables, FIELD
 * writes and removals, the shaping of results by toJsonSafe, environment values, the fixed answers
 * of the client and server functions, name formats, and the functions that parse but refuse to
 * run. The map helper builds the input maps from key/value pairs, and eval calls evaluateJson with
 * false, so single values come back unwrapped and an empty result comes back as null.
 */
package com.pelmerio.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelmerio.commons.util.NotImplementedException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.openntf.formula.DateTime;
import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaParseException;

/**
 * Formulas against JSON maps: fields, variables, FIELD writes, and the project's own function sets.
 */
public class FormulaUtilTest {

	/**
	 * Arguments alternate key and value; each key must be a String, and an odd count runs past the
	 * end of the array.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static Object eval(String formula, Map<String, Object> map) throws Exception {
		return FormulaUtil.evaluateJson(formula, map, false);
	}

	@Test
	public void evaluatesAgainstJsonMap() throws Exception {
		Map<String, Object> doc = map("Form", "Memo", "Tags", Arrays.asList("a", "x"), "Old", 1);
		assertEquals("Memo", eval("Form", doc));
		assertEquals(6, eval("x := 3; x * 2", doc));
		assertEquals(Arrays.asList("a", "x"), eval("Tags", doc));
		// A list assigned to a field is stored as a Java List, and assigning @Unavailable removes
		// the key.
		FormulaUtil.evaluate("FIELD Total := 5; FIELD List := 1 : 2; FIELD Old := @Unavailable", doc);
		assertEquals(5, doc.get("Total"));
		assertEquals(Arrays.asList(1, 2), doc.get("List"));
		assertFalse(doc.containsKey("Old"));
	}

	@Test
	public void readsFieldsInAnyCaseAndRefAsParent() throws Exception {
		// With no $REF field, $REF reads _parentId; once a $REF value is stored, that value wins.
		Map<String, Object> doc = map("Form", "Memo", "_parentId", "P1");
		assertEquals("Memo", eval("Form", doc));
		assertEquals("Memo", eval("form", doc));
		// A missing field reads as the empty string, not as null.
		assertEquals("", eval("Missing", doc));
		assertEquals("P1", eval("$REF", doc));
		doc.put("$REF", "stored");
		assertEquals("stored", eval("$REF", doc));
	}

	@Test
	public void fieldWriteReplacesOtherCaseAndIsReadBack() throws Exception {
		Map<String, Object> doc = map("Form", "Memo");
		// Writing "form" replaces "Form" and does not add a second key, so the map ends with only
		// the lower-case key.
		assertEquals("Reply", eval("FIELD form := \"Reply\"; Form", doc));
		assertEquals(map("form", "Reply"), doc);
	}

	@Test
	public void toJsonSafeShapesResults() throws Exception {
		Map<String, Object> doc = map("Empty", new ArrayList<>());
		// With false, an empty list becomes null; with true, it stays an empty list and a single
		// value is wrapped in a list.
		assertNull(eval("Empty", doc));
		assertEquals(new ArrayList<>(), FormulaUtil.evaluateJson("Empty", doc, true));
		assertEquals(Arrays.asList("a"), FormulaUtil.evaluateJson("\"a\"", doc, true));
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(0);
		// The handler answers every call with the epoch Calendar in GMT, so this DateTime works
		// only through methods that return a Calendar; both the field and @Text still print the
		// ISO form.
		DateTime other = (DateTime) Proxy.newProxyInstance(DateTime.class.getClassLoader(), new Class<?>[] { DateTime.class }, (proxy, method, args) -> cal);
		doc.put("When", other);
		assertEquals(Arrays.asList("1970-01-01T00:00:00.000Z", "1970-01-01T00:00:00.000Z"), eval("When : @Text(When)", doc));
	}

	@Test
	public void environmentReturnsValuesHeldBeforeTheWrite() throws Exception {
		assertEquals("v", eval("@SetEnvironment(\"k\"; \"v\"); @Environment(\"k\")", map()));
		// @Environment with a value sets every listed key and returns what each key held before:
		// "v" for k and null for j, which had no value.
		assertEquals(Arrays.asList("v", null), eval("@SetEnvironment(\"k\"; \"v\"); @Environment(\"k\" : \"j\"; \"w\")", map()));
		assertEquals(Arrays.asList("w", "w"), eval("@Environment(\"k\" : \"j\"; \"w\"); @Environment(\"k\" : \"j\")", map()));
	}

	@Test
	public void hardCodedFunctions() throws Exception {
		assertEquals("Web", eval("@ClientType", map()));
		assertEquals("TCPIP", eval("@GetPortsList(\"x\")", map()));
		assertEquals("", eval("@ServerName", map()));
		assertEquals(false, eval("@IsDocBeingRecalculated", map()));
		// @ClientType takes no arguments, so passing one fails when the formula is parsed.
		assertThrows(FormulaParseException.class, () -> eval("@ClientType(1)", map()));
	}

	@Test
	public void nameFormats() throws Exception {
		Map<String, Object> doc = map("N", "CN=Ada Lovelace/OU=Math/O=Acme");
		// [CN] takes the common name, [Abbreviate] drops the "CN=" style labels, and [DN] gives
		// the LDAP form with lower-case labels.
		assertEquals("Ada Lovelace", eval("@Name([CN]; N)", doc));
		assertEquals("Ada Lovelace/Math/Acme", eval("@Name([Abbreviate]; N)", doc));
		assertEquals("cn=Ada Lovelace,ou=Math,o=Acme", eval("@Name([DN]; N)", doc));
		// A flat name has no parts, so [CN] returns it unchanged.
		assertEquals("ada", eval("@Name([CN]; \"ada\")", doc));
		// Formats the code does not handle, such as [O], throw NotImplementedException.
		assertThrows(NotImplementedException.class, () -> eval("@Name([O]; N)", doc));
	}

	@Test
	public void convertsBetweenSlashAndLdapNames() {
		assertEquals("cn=Ada,o=Acme", FormulaUtil.dominoNameToLdap("CN=Ada/O=Acme"));
		// A name without labels is returned as it is.
		assertEquals("Ada", FormulaUtil.dominoNameToLdap("Ada"));
		assertEquals("CN=Ada/O=Acme", FormulaUtil.ldapNameToDomino("cn=Ada,o=Acme"));
		assertEquals("CN=Ada/O=Acme", FormulaUtil.ldapNameToDomino("CN=Ada/O=Acme"));
		// An escaped slash in an LDAP value becomes a plain slash inside that part of the slash
		// form.
		assertEquals("CN=A/B/O=Acme", FormulaUtil.ldapNameToDomino("cn=A\\/B,o=Acme"));
		assertEquals("", FormulaUtil.ldapNameToDomino(null));
	}

	@Test
	public void notSupportedFunctionsParseAndFailWhenRun() throws Exception {
		EvaluateException e = assertThrows(EvaluateException.class, () -> eval("@Prompt(\"x\")", map()));
		// The message uses the function's lower-case image, since that is the key under which the
		// set registers it.
		assertTrue(e.getMessage(), e.getMessage().contains("@prompt is not supported"));
		assertThrows(EvaluateException.class, () -> eval("@Command", map()));
	}

	@Test
	public void languageOperatorsTextAndMath() throws Exception {
		// 2.5 times 4 plus 1 gives the double 11.0.
		assertEquals(11.0, eval("Price * Qty + 1", map("Price", 2.5, "Qty", 4)));
		assertEquals(Arrays.asList("a", "b", "c"), eval("\"a\" : \"b\" : \"c\"", map()));
		// Comparing a list with a value is true when any element matches.
		assertEquals(true, eval("Tags = \"x\"", map("Tags", Arrays.asList("a", "x"))));
		assertEquals(false, eval("Tags != \"x\"", map("Tags", "x")));
		assertEquals(true, eval("!(1 = 2) & (2 > 1)", map()));
		// List operators work pair by pair: 1 + 10*1 and 2 + 10*2 give 11 and 22.
		assertEquals(Arrays.asList(11, 22), eval("(1 : 2) + 10 * (1 : 2)", map()));
		assertEquals("ADA", eval("@UpperCase(Name)", map("Name", "Ada")));
		assertEquals("ab", eval("@Left(\"abc\"; 2) + @LowerCase(\"\")", map()));
		assertEquals("bc", eval("@Right(\"abc\"; 2)", map()));
		assertEquals("5", eval("@Text(5)", map()));
		assertEquals(6, eval("@Sum(1; 2; 3)", map()));
		assertEquals(2, eval("@Abs(-2)", map()));
		// List subscripts start at 1.
		assertEquals("b", eval("L := \"a\" : \"b\"; L[2]", map()));
		assertEquals(true, eval("@True", map()));
	}

	@Test
	public void refusesBadFormulas() {
		assertThrows(FormulaParseException.class, () -> eval("Form = ", map()));
		assertThrows(FormulaParseException.class, () -> eval("@NoSuchFunction", map()));
		assertThrows(FormulaParseException.class, () -> eval("@UpperCase(\"a\"; \"b\")", map()));
		// The syntax is valid, so comparing text with a number fails only when the formula is
		// evaluated.
		assertThrows(EvaluateException.class, () -> eval("\"a\" < 1", map()));
	}
}
