// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The value of a formula: a list of values of one data type.
 */
public class ValueHolder {
	public enum DataType {
		STRING, NUMBER, BOOLEAN, DATETIME, KEYWORD_STRING, OBJECT, UNAVAILABLE
	}

	public int size;
	public DataType dataType;
	private final List<Object> values;

	private ValueHolder(DataType dataType, int capacity) {
		this.dataType = dataType;
		this.values = new ArrayList<>(capacity);
	}

	private static DataType typeOf(Class<?> clazz) {
		if (String.class.equals(clazz)) return DataType.STRING;
		if (Number.class.isAssignableFrom(clazz)) return DataType.NUMBER;
		if (Boolean.class.equals(clazz)) return DataType.BOOLEAN;
		if (DateTime.class.isAssignableFrom(clazz)) return DataType.DATETIME;
		return DataType.OBJECT;
	}

	public static ValueHolder createValueHolder(Class<?> clazz, int size) {
		return new ValueHolder(typeOf(clazz), size);
	}

	/**
	 * A String, Number, Boolean or DateTime as one value, a Collection as its values, a
	 * ValueHolder as it is, null as unavailable.
	 */
	public static ValueHolder valueOf(Object value) {
		if (value instanceof ValueHolder) return (ValueHolder) value;
		if (value == null) return valueUnavailable();
		ValueHolder holder = new ValueHolder(DataType.OBJECT, 1);
		if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) holder.add(item);
		} else {
			holder.add(value);
		}
		return holder;
	}

	/**
	 * The empty string: what a missing field reads as.
	 */
	public static ValueHolder valueDefault() {
		return valueOf("");
	}

	/**
	 * No values.
	 */
	public static ValueHolder valueNothing() {
		return new ValueHolder(DataType.OBJECT, 0);
	}

	public static ValueHolder valueUnavailable() {
		return new ValueHolder(DataType.UNAVAILABLE, 0);
	}

	/**
	 * Adds a value; the first gives the data type, and a value of another type makes it OBJECT.
	 */
	public void add(Object value) {
		if (value != null) {
			DataType type = typeOf(value.getClass());
			if (size == 0) dataType = type;
			else if (type != dataType) dataType = DataType.OBJECT;
		}
		values.add(value);
		size++;
	}

	/**
	 * The value at the index, or null past the end.
	 */
	public Object get(int i) {
		return i >= 0 && i < size ? values.get(i) : null;
	}

	/**
	 * The value at the index as text; past the end the last value, and null when there is none.
	 */
	public String getString(int i) {
		Object value = size == 0 ? null : values.get(Math.min(i, size - 1));
		return value == null ? null : value.toString();
	}

	public List<Object> toList() {
		return new ArrayList<>(values);
	}

	/**
	 * The values as formula text: "text", [KEYWORD] or a number, joined by ':'.
	 */
	public String quoteValue() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i > 0) builder.append(':');
			String value = getString(i);
			if (dataType == DataType.KEYWORD_STRING) builder.append('[').append(value).append(']');
			else if (values.get(i) instanceof String) builder.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			else builder.append(value);
		}
		return builder.toString();
	}
}
