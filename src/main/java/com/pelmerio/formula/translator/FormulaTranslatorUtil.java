package com.pelmerio.formula.translator;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.log.Logger;
import com.pelmerio.commons.util.NotImplementedException;
import com.pelmerio.formula.PelmerioFormulaServiceLocatorFactory;
import com.pelmerio.formula.PluginFormula;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import org.openntf.formula.ast.ASTAtDo;
import org.openntf.formula.ast.ASTGetVariable;
import org.openntf.formula.ast.Node;
import org.openntf.formula.ast.SimpleNode;
import org.openntf.formula.parse.AtFormulaParserImpl;
import org.openntf.formula.parse.ParseException;
import org.openntf.service.ServiceLocatorFinder;

/**
 * Utility functions for manipulating formulas in arbitrary ways.
 */
public enum FormulaTranslatorUtil {
	/**
	 * No constants, so this enum only holds static helpers and cannot be instantiated.
	 */
	;
	
	static {
		// Static blocks run in textual order, so the service locator factory and plugin are
		// registered before the logger below is created.
		ServiceLocatorFinder.setServiceLocatorFactory(PelmerioFormulaServiceLocatorFactory.instance);
		Platform.registerPlugin(PluginFormula.class);
	}
	
	static final Logger log = Platform.logManager(FormulaTranslatorUtil.class.getPackage().getName());
	static {
		// The package logger defaults to warnings, so debug logging and tree dumps stay off unless
		// the level is lowered.
		log.setLogLevel(Logger.LOG_WARN_LEVEL);
	}
	
	static final Map<String, String> STANDALONE_FUNCTION_TRANSLATIONS = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {
		private static final long serialVersionUID = 1L;
	{
		put("@created", "_cdate");
	}};
	
	/**
	 * Returns true only when the root is an ASTAtDo with exactly one child, and that child is a
	 * childless field reference. Parse or other errors return false.
	 */
	public static final boolean isSimplePropertyFormula(String formula) {
		StringReader reader = new StringReader(formula);
		
		try {
			AtFormulaParserImpl parser = new AtFormulaParserImpl(reader);
			SimpleNode node = parser.parseFormula();
			
			if(log.isDebugEnabled()) {
				printTree(node, 0);
			}
			
			if(node.jjtGetNumChildren() == 1 && node instanceof ASTAtDo) {
				Node child = node.jjtGetChild(0);
				if(child.jjtGetNumChildren() == 0 && child instanceof ASTGetVariable) {
					return true;
				}
			}
			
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
		return false;
	}
	
	/**
	 * Translates a basic formula into a Pelmerio Query-compatible JSON query formula
	 * @param formula any formula
	 * @return a Pelmerio Query-compatible JSON containing the query
	 */
	public static String toQuery(String formula) {
		if(log.isDebugEnabled()) {
			log.debug("{0}: toQuery for {1}", FormulaTranslatorUtil.class.getSimpleName(), formula);
		}
		// Each call builds a fresh translator. The translators keep no per-call state beyond their
		// static tables.
		return new PelmerioQueryFormulaTranslator().translate(formula);
	}
	
	/**
	 * Translates a basic formula into a value expression
	 * @param formula any formula
	 * @return an expression for inserting the result of the formula
	 */
	public static String toValueExpression(String formula) {
		if(log.isDebugEnabled()) {
			log.debug("{0}: toValueExpression for {1}", FormulaTranslatorUtil.class.getSimpleName(), formula);
		}
		return new PelmerioValueFormulaTranslator().translate(formula);
	}

	/**
	 * Translates a basic formula into a Pelmerio sort formula
	 * @param formula any formula
	 * @return a Pelmerio sort expression
	 */
	public static String toSortExpression(String formula) {
		if(log.isDebugEnabled()) {
			log.debug("{0}: toSortExpression for {1}", FormulaTranslatorUtil.class.getSimpleName(), formula);
		}
		return new PelmerioSortFormulaTranslator().translate(formula);
	}
	
	/**
	 * Logs one debug line per node, indented by one tab per level of depth, visiting children
	 * depth-first in order.
	 */
	public static void printTree(Node node, int indent) {
		StringBuilder prefix = new StringBuilder();
		for(int i = 0; i < indent; i++) {
			prefix.append('\t');
		}
		
		log.debug("{0}{1}", prefix, node);
		
		int numChildren = node.jjtGetNumChildren();
		for(int i = 0; i < numChildren; i++) {
			printTree(node.jjtGetChild(i), indent+1);
		}
	}
}
