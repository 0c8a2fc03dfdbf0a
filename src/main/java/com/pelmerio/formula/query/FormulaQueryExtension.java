/*
 * Plugs the formula operators into query parsing: a name registered by
 * FormulaExtractionContributor yields its shared NodeOperator, and any other name yields null.
 */
package com.pelmerio.formula.query;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.QueryExtension;
import com.pelmerio.commons.json.query.parser.BaseParser;

public class FormulaQueryExtension implements QueryExtension {
	
    @Override
    public BaseParser.NodeOperator findOperator(BaseParser parser, String op) throws JsonException {
    	if(FormulaExtractionContributor.getOpList().containsKey(op)) {
    		return FormulaExtractionContributor.getOpList().get(op);
    	}
    	return null;
    }

}
