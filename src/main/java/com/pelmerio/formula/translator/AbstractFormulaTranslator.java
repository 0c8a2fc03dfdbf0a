/*
 * Base for translators that turn an @-formula into another text syntax. translate first checks the
 * subclass's table of whole formulas, and otherwise parses the formula and lets the subclass's
 * translateNode walk the tree into one StringBuilder, recursing through translateChildren.
 * Subclasses reject unsupported nodes by throwing notImplemented, and any failure makes translate
 * return an empty string.
 */
package com.pelmerio.formula.translator;

import com.pelmerio.commons.log.Logger;
import com.pelmerio.commons.util.NotImplementedException;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Map;

import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.ast.ASTFunction;
import org.openntf.formula.ast.ASTOperator;
import org.openntf.formula.ast.Node;
import org.openntf.formula.ast.SimpleNode;
import org.openntf.formula.parse.AtFormulaParserImpl;
import org.openntf.formula.parse.ParseException;

public abstract class AbstractFormulaTranslator {
	
	/**
	 * Reading this shared logger initializes FormulaTranslatorUtil, whose static block installs
	 * the formula service locator factory and registers the formula plugin before any translator
	 * exists.
	 */
	protected static final Logger log = FormulaTranslatorUtil.log;
	
	public AbstractFormulaTranslator() {
		
	}
	
	public String translate(String formula) {
		Map<String, String> hardcodes = getHardcodes();
		if(hardcodes != null && hardcodes.containsKey(formula)) { 
			return hardcodes.get(formula);
		}
		StringReader reader = new StringReader(formula);
		
		try {
			AtFormulaParserImpl parser = new AtFormulaParserImpl(reader);
			SimpleNode node = parser.parseFormula();
			
			if(log.isDebugEnabled()) {
				FormulaTranslatorUtil.printTree(node, 0);
			}
			
			StringBuilder result = new StringBuilder();
			translateNode(result, node);
			
			// Text is returned only after the whole tree has been translated; on any exception the
			// partial builder is dropped.
			return result.toString();
		} catch(NotImplementedException e) {
			if(log.isDebugEnabled()) {
				log.d(e, "Skipping at NotImplementedException");
			}
		} catch(ParseException e) {
			if(log.isDebugEnabled()) {
				log.d(e, "Encountered ParseException for formula {0}", formula);
			}
		} catch(Exception e) {
			if(log.isDebugEnabled()) {
				log.d(e, "Encountered Exception for formula {0}", formula);
			}
		}
		return "";
	}
	
	protected abstract void translateNode(StringBuilder builder, Node node) throws FormulaReturnException;

	protected abstract Map<String,String> getHardcodes();
	
	protected void translateChildren(StringBuilder builder, Node node) throws FormulaReturnException {
		int numChildren = node.jjtGetNumChildren();
		for(int i = 0; i < numChildren; i++) {
			// Children are appended in order with no separator, so two bare field children "a" and
			// "b" produce "ab".
			translateNode(builder, node.jjtGetChild(i));
		}
	}
	protected NotImplementedException notImplemented(Node node) {
		// Returned rather than thrown, so callers write `throw notImplemented(node)` and the
		// branch visibly ends.
		return new NotImplementedException("Node {0} not implemented for {1} (class {2})", node, getClass().getSimpleName(), node.getClass().getName());
	}
	
	protected String getOperator(final ASTOperator opNode) {
		try {
			// Checked failures from doPrivileged arrive wrapped in PrivilegedActionException and
			// are rethrown as RuntimeException, while runtime exceptions pass through unchanged.
			return AccessController.doPrivileged(new PrivilegedExceptionAction<String>() {
				public String run() throws Exception {
					// The operator's function is held in a private field of ASTFunction
					Field functionField = ASTFunction.class.getDeclaredField("function");
					functionField.setAccessible(true);
					
					Function function = (Function) functionField.get(opNode);
					return function.getImage();
				}
			});
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
