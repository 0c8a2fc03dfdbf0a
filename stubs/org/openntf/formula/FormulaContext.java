// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * What a formula runs against: the data map of its fields, its temporary variables and its
 * environment.
 */
public abstract class FormulaContext {
	public final ValueHolder TRUE = ValueHolder.valueOf(Boolean.TRUE);
	public final ValueHolder FALSE = ValueHolder.valueOf(Boolean.FALSE);

	private Map<String, Object> dataMap;
	private Formatter formatter;
	private final Map<String, ValueHolder> vars = new HashMap<>();
	private final Map<String, String> env = new HashMap<>();

	public void init(Map<String, Object> dataMap, Formatter formatter, FormulaParser parser) {
		this.dataMap = dataMap;
		this.formatter = formatter;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	/**
	 * The field of exactly this key in the data map, else the default value.
	 */
	public ValueHolder getField(String key) {
		return dataMap != null && dataMap.containsKey(key) ? ValueHolder.valueOf(dataMap.get(key)) : ValueHolder.valueDefault();
	}

	public abstract void setField(String key, ValueHolder value);

	public void setVarLC(String key, ValueHolder value) {
		vars.put(key, value);
	}

	/**
	 * The temporary variable of this lower-case name, or null.
	 */
	public ValueHolder getVarLC(String key) {
		return vars.get(key);
	}

	public String getEnv(String key) {
		return env.get(key);
	}

	public void setEnv(String key, String value) {
		env.put(key, value);
	}

	/**
	 * The value when it is of that class already.
	 */
	public <T> T coaxValue(Object value, Class<T> clazz) {
		if (clazz.isInstance(value)) return clazz.cast(value);
		throw new EvaluateException(0, 0, new ClassCastException(value + " is not a " + clazz.getSimpleName()));
	}

	public TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}
}
