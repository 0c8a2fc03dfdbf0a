// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

import java.io.StringReader;

import org.openntf.formula.parse.AtFormulaParserImpl;
import org.openntf.formula.parse.ParseException;

/**
 * Parses formula text.
 */
public class FormulaParser {
	public ASTNode parse(String formula) throws FormulaParseException {
		try {
			return new AtFormulaParserImpl(new StringReader(formula)).parseFormula();
		} catch (ParseException e) {
			throw new FormulaParseException(e);
		}
	}

	/**
	 * This parser has no formatter of its own: each context brings one.
	 */
	public Formatter getFormatter() {
		return null;
	}
}
