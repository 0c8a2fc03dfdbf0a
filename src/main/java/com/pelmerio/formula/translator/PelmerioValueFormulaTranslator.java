/*
 * Translates a formula into a display template. Field references become `{field}` placeholders,
 * string literals pass through as plain text, and `+` joins its translated operands with no
 * separator. Functions from FormulaTranslatorUtil.STANDALONE_FUNCTION_TRANSLATIONS also become
 * braced placeholders, and HARDCODES maps some whole formulas to placeholders with a pipe suffix.
 * Any other operator or function gives an empty result.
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

public class PelmerioValueFormulaTranslator extends AbstractFormulaTranslator {
	
	private static final Map<String, String> HARDCODES = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {
		private static final long serialVersionUID = 1L;
	{
		put("$UpdatedBy[1]", "{_cuser|userCn}");
		put("@Created", "{_cdate|dateFromNow}");
		put("@DocumentUniqueID", "{_unid}");
		put("@Text(@DocumentUniqueID)", "{_unid}");
	}};
	
	public PelmerioValueFormulaTranslator() {
		
	}
	
	@Override
	protected void translateNode(StringBuilder builder, Node node) throws FormulaReturnException {
		if(node instanceof ASTAtDo) {
			translateChildren(builder, node);
		} else if(node instanceof ASTGetVariable) {
			String fieldName = node.getReadFields().iterator().next();
			builder.append('{');
			builder.append(StringUtil.toString(fieldName).toLowerCase());
			builder.append('}');
		} else if(node instanceof ASTOperator) {
			ASTOperator opNode = (ASTOperator)node;
			String op = getOperator(opNode);
			// For example, `"By " + Author` yields "By {author}": the literal is copied raw and
			// the field is braced.
			if("+".equals(op)) {
				// Assume field and funcs
				translateChildren(builder, node);
			} else {
				throw notImplemented(node);
			}
		} else if(node instanceof ASTValueString) {
			// The literal is evaluated with no context, and only its first value is kept,
			// unescaped.
			String val = node.evaluate(null).getString(0);
			builder.append(StringUtil.toString(val));
		} else if(node instanceof ASTFunction) {
			String func = node.getFunctions().iterator().next();
			// An exact `@Created` formula is caught by the hardcode first and gives
			// `{_cdate|dateFromNow}`. `@Created` inside a `+` expression reaches this branch
			// instead and gives plain `{_cdate}`.
			if(FormulaTranslatorUtil.STANDALONE_FUNCTION_TRANSLATIONS.containsKey(func)) {
				builder.append('{');
				builder.append(FormulaTranslatorUtil.STANDALONE_FUNCTION_TRANSLATIONS.get(func));
				builder.append('}');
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
