/*
 * Translates a selection formula into a JSON query string. A field = value comparison becomes a
 * single-key object, `|` and `&` become objects holding an array of their translated operands, and
 * SELECT and @Do wrappers pass their children through. Any other operator, and every @function,
 * raises notImplemented, so translate returns an empty string.
 */
package com.pelmerio.formula.translator;

import com.pelmerio.commons.json.JsonUtil;
import com.pelmerio.commons.json.query.parser.BaseParser;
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

public class PelmerioQueryFormulaTranslator extends AbstractFormulaTranslator {
	
	private static final Map<String, String> HARDCODES = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {
		private static final long serialVersionUID = 1L;
	{
		// Matching ignores case, so "select @all" also yields an empty query, but the spacing must
		// match exactly.
		put("SELECT @All", "");
	}};
	
	public PelmerioQueryFormulaTranslator() {
		
	}
	
	@Override
	protected void translateNode(StringBuilder builder, Node node) throws FormulaReturnException {
		if(node instanceof ASTAtDo) {
			translateChildren(builder, node);
		} else if(node instanceof ASTGetVariable) {
			// A bare field reference is emitted unquoted and lowercased, using the first read
			// field the node reports.
			String fieldName = node.getReadFields().iterator().next();
			builder.append(StringUtil.toString(fieldName).toLowerCase());
		} else if(node instanceof ASTOperator) {
			ASTOperator opNode = (ASTOperator)node;
			String op = getOperator(opNode);
			if("=".equals(op)) {
				Node child1 = opNode.jjtGetChild(0);
				Node child2 = opNode.jjtGetChild(1);
				
				// One side must be a field: it becomes the lowercased JSON key, and the other side
				// is translated as the value. For example, `Form = "Memo"` and `"Memo" = Form`
				// both give {"form":"Memo"}.
				if(child1 instanceof ASTGetVariable) {
					String fieldName = child1.getReadFields().iterator().next();
					
					builder.append('{');
					builder.append('"');
					JsonUtil.appendJsonString(builder, StringUtil.toString(fieldName).toLowerCase());
					builder.append('"');
					builder.append(':');
					translateNode(builder, child2);
					builder.append('}');
				} else if(child2 instanceof ASTGetVariable) {
					String fieldName = child2.getReadFields().iterator().next();

					builder.append('{');
					builder.append('"');
					JsonUtil.appendJsonString(builder, StringUtil.toString(fieldName).toLowerCase());
					builder.append('"');
					builder.append(':');
					translateNode(builder, child1);
					builder.append('}');
				} else {
					// A comparison with no field on either side, such as `"a" = "b"`, cannot be
					// translated.
					throw notImplemented(node);
				}
			} else if("|".equals(op)) {
				arrayFunc(builder, opNode, BaseParser.Op.OR);
			} else if("&".equals(op)) {
				arrayFunc(builder, opNode, BaseParser.Op.AND);
			} else {
				throw notImplemented(node);
			}
		} else if(node instanceof ASTValueString) {
			// Can assume not field fetches
			String val = node.evaluate(null).getString(0);
			// The literal is JSON-escaped and wrapped in quotes.
			builder.append('"');
			JsonUtil.appendJsonString(builder, val);
			builder.append('"');
		} else if(node instanceof ASTFunction) {
			throw notImplemented(node);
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
	
	private void arrayFunc(StringBuilder builder, Node node, BaseParser.Op op) throws FormulaReturnException {
		// Handles any operand count and puts commas only between elements, so operands x and y
		// give `{"k":[x,y]}`, where k is the operator's value.
		builder.append("{\"");
		builder.append(op.getValue());
		builder.append("\":[");
		int childCount = node.jjtGetNumChildren();
		for(int i = 0; i < childCount; i++) {
			Node child = node.jjtGetChild(i);
			translateNode(builder, child);
			
			if(i < (childCount-1)) {
				builder.append(',');
			}
		}
		builder.append("]}");
	}
}
