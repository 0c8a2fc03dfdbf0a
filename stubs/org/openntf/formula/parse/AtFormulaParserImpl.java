// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.parse;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.ast.ASTAssignment;
import org.openntf.formula.ast.ASTAtDo;
import org.openntf.formula.ast.ASTFunction;
import org.openntf.formula.ast.ASTGetVariable;
import org.openntf.formula.ast.ASTOperator;
import org.openntf.formula.ast.ASTSelect;
import org.openntf.formula.ast.ASTSubscript;
import org.openntf.formula.ast.ASTValue;
import org.openntf.formula.ast.ASTValueString;
import org.openntf.formula.ast.SimpleNode;
import org.openntf.service.ServiceLocatorFinder;

/**
 * Parses a formula: statements separated by ';', each SELECT expr, FIELD name := expr,
 * name := expr or expr. Functions and operators are those of the function sets that the service
 * locator finds, by lower-case image; unary minus is registered as "u-".
 */
public class AtFormulaParserImpl {
	/**
	 * Text here is only double-quoted and numbers are only plain decimals. The formula language
	 * also writes text in braces and numbers with an exponent; this tokenizer splits "{a}" into
	 * '{', 'a', '}', which primary rejects.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\s*(\"(?:\\\\.|[^\"\\\\])*\"|\\d+(?:\\.\\d+)?|[A-Za-z_$][\\w$]*|:=|!=|<=|>=|\\S)");
	private static final Pattern NAME = Pattern.compile("[A-Za-z_$][\\w$]*");
	/**
	 * Operators by precedence, lowest first; the levels of "!" and "-" are prefix operators.
	 */
	private static final List<List<String>> LEVELS = Arrays.asList(Arrays.asList("&", "|"), Arrays.asList("!"),
			Arrays.asList("=", "!=", "<", ">", "<=", ">="), Arrays.asList("+", "-"), Arrays.asList("*", "/"), Arrays.asList(":"), Arrays.asList("-"));
	private static final int NOT_LEVEL = 1;
	private static final int MINUS_LEVEL = 6;

	private final Map<String, Function> functions = new HashMap<>();
	private final List<String> tokens = new ArrayList<>();
	private int pos;

	public AtFormulaParserImpl(Reader reader) {
		for (FunctionSet set : ServiceLocatorFinder.findServiceLocator().findApplicationServices(FunctionSet.class)) {
			functions.putAll(set.getFunctions());
		}
		StringBuilder text = new StringBuilder();
		try {
			for (int c = reader.read(); c >= 0; c = reader.read()) text.append((char) c);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Matcher m = TOKEN.matcher(text);
		while (m.find()) tokens.add(m.group(1));
	}

	/**
	 * The formula as an ASTAtDo holding its statements.
	 */
	public SimpleNode parseFormula() throws ParseException {
		SimpleNode root = new ASTAtDo();
		do {
			if (peek(0) != null && !";".equals(peek(0))) root.add(statement());
		} while (accept(";"));
		if (peek(0) != null) throw new ParseException("Unexpected '" + peek(0) + "'");
		return root;
	}

	private SimpleNode statement() throws ParseException {
		// Only SELECT and FIELD are recognized here. The formula language also has REM, DEFAULT
		// and ENVIRONMENT statements: "REM \"x\"" parses REM as a variable, and parseFormula then
		// fails on the string that follows.
		if ("SELECT".equalsIgnoreCase(peek(0))) {
			pos++;
			return new ASTSelect().add(expression(0));
		}
		boolean field = "FIELD".equalsIgnoreCase(peek(0));
		if (field || isName(peek(0)) && ":=".equals(peek(1))) {
			if (field) pos++;
			String name = next();
			if (!isName(name)) throw new ParseException("A name is expected, not '" + name + "'");
			expect(":=");
			return new ASTAssignment(name, field).add(expression(0));
		}
		return expression(0);
	}

	private SimpleNode expression(int level) throws ParseException {
		if (level == LEVELS.size()) return subscripts();
		List<String> ops = LEVELS.get(level);
		if (level == NOT_LEVEL || level == MINUS_LEVEL) {
			if (!ops.contains(peek(0))) return expression(level + 1);
			pos++;
			return operator(level == MINUS_LEVEL ? "u-" : "!").add(expression(level));
		}
		SimpleNode left = expression(level + 1);
		while (ops.contains(peek(0))) {
			left = operator(next()).add(left).add(expression(level + 1));
		}
		return left;
	}

	private SimpleNode subscripts() throws ParseException {
		SimpleNode node = primary();
		while (accept("[")) {
			node = new ASTSubscript().add(node).add(expression(0));
			expect("]");
		}
		return node;
	}

	private SimpleNode primary() throws ParseException {
		String token = next();
		if (token == null) throw new ParseException("Unexpected end of formula");
		if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
			return new ASTValueString(token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1"));
		}
		if (Character.isDigit(token.charAt(0))) {
			return new ASTValue(ValueHolder.valueOf(token.contains(".") ? (Object) Double.valueOf(token) : Integer.valueOf(token)));
		}
		if (token.equals("(")) {
			SimpleNode node = expression(0);
			expect(")");
			return node;
		}
		if (token.equals("[")) {
			String keyword = next();
			expect("]");
			ValueHolder value = ValueHolder.valueOf(keyword);
			value.dataType = ValueHolder.DataType.KEYWORD_STRING;
			return new ASTValue(value);
		}
		if (token.equals("@") && isName(peek(0))) {
			Function function = functions.get("@" + next().toLowerCase());
			if (function == null) throw new ParseException("Unknown function @" + tokens.get(pos - 1));
			SimpleNode node = new ASTFunction(function);
			if (accept("(") && !accept(")")) {
				do {
					node.add(expression(0));
				} while (accept(";"));
				expect(")");
			}
			return checkCount(function, node);
		}
		if (isName(token)) return new ASTGetVariable(token);
		throw new ParseException("Unexpected '" + token + "'");
	}

	private SimpleNode operator(String image) throws ParseException {
		Function function = functions.get(image);
		if (function == null) throw new ParseException("Unknown operator " + image);
		return new ASTOperator(function);
	}

	private static SimpleNode checkCount(Function function, SimpleNode node) throws ParseException {
		if (!function.checkParamCount(node.jjtGetNumChildren())) {
			throw new ParseException(function.getImage() + " does not take " + node.jjtGetNumChildren() + " arguments");
		}
		return node;
	}

	private static boolean isName(String token) {
		return token != null && NAME.matcher(token).matches();
	}

	private String peek(int ahead) {
		return pos + ahead < tokens.size() ? tokens.get(pos + ahead) : null;
	}

	private String next() {
		String token = peek(0);
		pos++;
		return token;
	}

	private boolean accept(String token) {
		if (!token.equals(peek(0))) return false;
		pos++;
		return true;
	}

	private void expect(String token) throws ParseException {
		if (!accept(token)) throw new ParseException("'" + token + "' is expected, not '" + peek(0) + "'");
	}
}
