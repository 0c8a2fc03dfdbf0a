/*
 * Registers the `$atFormula` query operator. A static map keyed by OP_NAME holds one
 * FormulaNodeOperator, and when the query parser meets that key, findOperator turns the operand
 * into an OpFormula node. getOpList exposes that map read-only to FormulaQueryExtension.
 */
package com.pelmerio.formula.query;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.query.nodes.Node;
import com.pelmerio.commons.json.query.parser.BaseParser;
import com.pelmerio.commons.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FormulaExtractionContributor {
	
	public static final String OP_NAME = "$atFormula";
	
	enum Op {
		ATFORMULA
	}
	
    public static final class FormulaNodeOperator implements BaseParser.NodeOperator {
        private Op op;
        
        public FormulaNodeOperator(Op op) {
            this.op = op;
        }

        @Override
        public Node findOperator(BaseParser parser, Object map, String key, Object value) throws JsonException {
        	switch(this.op) {
        	case ATFORMULA: {
        		// The operand value is converted to a string and becomes the formula text, and the
        		// node is built over the field "formula".
        		return new OpFormula(parser.createFieldNode("formula"), StringUtil.toString(value));
        	}
        	default: throw new IllegalStateException();
        	}
            
        }
    }
    
    private static Map<String, BaseParser.NodeOperator> opList = new HashMap<String, BaseParser.NodeOperator>();
    
    static {
    	opList.put(OP_NAME, new FormulaNodeOperator(Op.ATFORMULA));
    }

    public static Map<String, BaseParser.NodeOperator> getOpList() {
        // Callers get an unmodifiable view, so only the static block above fills the registry.
        return Collections.unmodifiableMap(opList);
    }
	
	private FormulaExtractionContributor() {}

}
