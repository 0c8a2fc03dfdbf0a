/*
 * Translates a formula into a sort key. A single field comes out lowercased, a function listed in
 * FormulaTranslatorUtil.STANDALONE_FUNCTION_TRANSLATIONS comes out as its mapped internal name,
 * and HARDCODES maps a few whole formulas directly. Operators and string literals always raise
 * notImplemented, so anything else yields an empty string.
 */
package com.pelmerio.formula.translator;

import com.pelmerio.commons.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.ast.ASTAtDo;
import org.openntf.formula.ast.ASTFunction;
import org.openntf.formula.ast.ASTGetVariable;
import org.openntf.formula.ast.ASTOperator;
import org.openntf.formula.ast.ASTSelect;
import org.openntf.formula.ast.ASTValueString;
import org.openntf.formula.ast.Node;

public class PelmerioSortFormulaTranslator extends AbstractFormulaTranslator {
	
	private static final Map<String, String> HARDCODES = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {
		private static final long serialVersionUID = 1L;
	{
		// Keys ignore case but otherwise must match verbatim, so "@created" is found here while
		// "@Created " with a trailing space goes on to be parsed.
		put("$UpdatedBy[1]", "_cuser");
		put("@Created", "_cdate");
		put("@DocumentUniqueID", "_unid");
		put("@Text(@DocumentUniqueID)", "_unid");
	}};
	
	public PelmerioSortFormulaTranslator() {
		
	}
	
	@Override
	protected void translateNode(StringBuilder builder, Node node) throws FormulaReturnException {
		if(node instanceof ASTAtDo) {
			translateChildren(builder, node);
		} else if(node instanceof ASTGetVariable) {
			String fieldName = node.getReadFields().iterator().next();
			builder.append(StringUtil.toString(fieldName).toLowerCase());
		} else if(node instanceof ASTOperator) {
			throw notImplemented(node);
		} else if(node instanceof ASTValueString) {
			throw notImplemented(node);
		} else if(node instanceof ASTFunction) {
			// Only the first function name is looked up, and the lookup ignores case because that
			// map uses CASE_INSENSITIVE_ORDER; for example, `@CREATED` gives "_cdate".
			String func = node.getFunctions().iterator().next();
			if(FormulaTranslatorUtil.STANDALONE_FUNCTION_TRANSLATIONS.containsKey(func)) {
				builder.append(FormulaTranslatorUtil.STANDALONE_FUNCTION_TRANSLATIONS.get(func));
			} else {
				throw notImplemented(node);
			}
		} else if(node instanceof ASTSelect) {
			translateChildren(builder, node);
		} else {
			throw notImplemented(node);
		}
	}

	@Override
	protected Map<String, String> getHardcodes() {
		return HARDCODES;
	}
}
