/*
 * Translates formulas into JSON query text, value templates with {field} placeholders and sort
 * keys, and decides whether a formula is a bare field name. The empty string means "cannot be
 * translated", and it is returned for formulas outside the supported rules as well as for ones
 * that do not parse.
 */
package com.pelmerio.formula.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Formulas translated into JSON query, value and sort expressions.
 */
public class FormulaTranslatorUtilTest {

	@Test
	public void translatesSimpleFormulas() {
		// SELECT is dropped, field names become lower case, "|" becomes $or, and each "field =
		// text" comparison becomes a {field: value} pair.
		assertEquals("{\"$or\":[{\"form\":\"Memo\"},{\"form\":\"Reply\"}]}", FormulaTranslatorUtil.toQuery("SELECT Form = \"Memo\" | Form = \"Reply\""));
		assertEquals("By {author}", FormulaTranslatorUtil.toValueExpression("\"By \" + Author"));
		assertEquals("subject", FormulaTranslatorUtil.toSortExpression("Subject"));
		// @Created maps to the creation-date key _cdate.
		assertEquals("_cdate", FormulaTranslatorUtil.toSortExpression("@Created"));
		assertTrue(FormulaTranslatorUtil.isSimplePropertyFormula("Subject"));
		assertFalse(FormulaTranslatorUtil.isSimplePropertyFormula("Subject + 1"));
	}

	@Test
	public void queryRules() {
		// "&" becomes $and; the constant may stand on either side of the "=", and an escaped quote
		// stays escaped in the JSON output.
		assertEquals("{\"$and\":[{\"form\":\"Memo\"},{\"subject\":\"a\\\"b\"}]}", FormulaTranslatorUtil.toQuery("Form = \"Memo\" & \"a\\\"b\" = Subject"));
		assertEquals("", FormulaTranslatorUtil.toQuery("select @all"));
		// Only "=" comparisons of a field with a constant translate, so "!=" and a comparison of
		// two constants give "".
		assertEquals("", FormulaTranslatorUtil.toQuery("Form != \"Memo\""));
		assertEquals("", FormulaTranslatorUtil.toQuery("\"a\" = \"b\""));
		assertEquals("", FormulaTranslatorUtil.toQuery("Form = "));
	}

	@Test
	public void valueAndSortRules() {
		assertEquals("On {_cdate}", FormulaTranslatorUtil.toValueExpression("\"On \" + @Created"));
		// @Created on its own gets the dateFromNow filter, while inside a concatenation it stays a
		// bare {_cdate}.
		assertEquals("{_cdate|dateFromNow}", FormulaTranslatorUtil.toValueExpression("@created"));
		// The first $UpdatedBy entry maps to _cuser with the userCn filter.
		assertEquals("{_cuser|userCn}", FormulaTranslatorUtil.toValueExpression("$UpdatedBy[1]"));
		assertEquals("", FormulaTranslatorUtil.toValueExpression("A - B"));
		assertEquals("", FormulaTranslatorUtil.toValueExpression("@UpperCase(A)"));
		// A @Text wrapper is dropped, and @DocumentUniqueID maps to _unid.
		assertEquals("_unid", FormulaTranslatorUtil.toSortExpression("@Text(@DocumentUniqueID)"));
		assertEquals("", FormulaTranslatorUtil.toSortExpression("Subject + 1"));
		assertFalse(FormulaTranslatorUtil.isSimplePropertyFormula("@Created"));
	}
}
