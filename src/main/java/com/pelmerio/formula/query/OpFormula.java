/*
 * A query node that evaluates an @-formula against whatever the query is currently looking at.
 */
package com.pelmerio.formula.query;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.QueryContext;
import com.pelmerio.commons.json.query.nodes.Node;
import com.pelmerio.commons.json.query.nodes._UnaryOp;
import com.pelmerio.formula.FormulaUtil;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.callback.CursorEntry;

import java.util.Collections;
import java.util.Map;

import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaParseException;

public class OpFormula extends _UnaryOp {
	private final String formula;

    public OpFormula(Node node, String formula) {
        super(node);
        this.formula = formula;
    }

	@Override
	public Object execute(QueryContext queryContext, Object arg) throws JsonException {
		try {
			Object root = queryContext.getRoot();
			
			// Sources are checked in this order: a Document argument, then a CursorEntry query
			// root, then a Map argument, and otherwise an empty map. A Map argument is therefore
			// ignored whenever the root is a CursorEntry.
			if(arg instanceof Document) {
				return FormulaUtil.evaluateJson(formula, (Document)arg, false);
			} else if(root instanceof CursorEntry) {
				return FormulaUtil.evaluateJson(formula, (CursorEntry)root, false);
			} else if(arg instanceof Map) {
				return FormulaUtil.evaluateJson(formula, (Map)arg, false);
			} else {
				return FormulaUtil.evaluateJson(formula, Collections.EMPTY_MAP, false);
			}
		} catch(FormulaParseException e) {
			// A formula syntax error aborts the query as a JsonException that carries the formula
			// text.
			throw new JsonException(e, "Error while evaluating formula: {0}", formula);
		} catch(EvaluateException e) {
			// An evaluation error does not abort; the exception's string form becomes the node's
			// value.
			return e.toString();
		}
	}
}
