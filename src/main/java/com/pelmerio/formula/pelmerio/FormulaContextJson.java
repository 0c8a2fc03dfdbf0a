package com.pelmerio.formula.pelmerio;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.util.DateTimeISO8601;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.commons.util.datetime.DateOnly;
import com.pelmerio.commons.util.datetime.TimeOnly;
import com.pelmerio.formula.FormulaUtil;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.callback.CursorEntry;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.openntf.formula.DateTime;
import org.openntf.formula.EvaluateException;
import org.openntf.formula.Formatter;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.ValueHolder;

/**
 * Formula context over a JSON data map. Fields read back as ISO date/time strings become DateTime
 * values, and written values are stored as JSON-ready values.
 */
public class FormulaContextJson extends FormulaContext {
	// TODO when needed implement a full custom formatter
	//   it may extend this one
	Formatter formatter = new FormatterJson(Locale.getDefault());

	@Override
	public Formatter getFormatter() {
		return formatter;
	}

	public CursorEntry getEntry() {
		return null;
	}

	public Document getDocument() {
		return null;
	}

	@Override
	public ValueHolder getField(String key) {
		// try first to get directly the requested field: pass we check
		// the key is directly contained in the data map
		if (getDataMap().containsKey(key)) {
			// FIXME deal with specific types
			try {
				// Exact-key hit. The value goes through fromJson so date strings come back as
				// DateTime. Checked exceptions are wrapped because getField declares none.
				return fromJson(super.getField(key));
			} catch (EvaluateException e) {
				throw new RuntimeException(e);
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		}

		// $REF maps to the parent document id
		if ("$REF".equalsIgnoreCase(key)) {
			// Reached only when the data map check above failed, so a stored field named $REF
			// takes precedence over the parent id.
			try {
				return ValueHolder.valueOf(getParentUnid());
			} catch (JsonException e) {
				throw new RuntimeException(e);
			}
		}

		// not found in the data map directly; try again comparing
		// each key case-insensitively.

		for (String mapKey : getDataMap().keySet()) {
			if (StringUtil.equalsIgnoreCase(mapKey, key)) {
				// FIXME deal with specific types
				try {
					// Pass the map's own spelling of the key so super finds the stored entry.
					return fromJson(super.getField(mapKey));
				} catch (EvaluateException e) {
					throw new RuntimeException(e);
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		}

		// not found at all.
		return ValueHolder.valueDefault();
	}


	@Override
	public void setField(String key, ValueHolder value) {
		// remember the value as transient var (including UNAVAILABLE)
		setVarLC(key.toLowerCase(), value);

		// With no data map, only the variable set above holds the value.
		Map<String, Object> dataMap = getDataMap();
		if (dataMap != null) {
			// UNAVAILABLE removes the field instead of storing null.
			if (value.dataType == ValueHolder.DataType.UNAVAILABLE) {
				FormulaUtil.removeInsensitive(dataMap, key);
			} else
				try {
					List<Object> valueList = value.toList();
					if (valueList == null) {
						FormulaUtil.setValueInsensitive(dataMap, key, null);
					} else {
						// An empty list stores null, one element stores a scalar, and more store a
						// JsonArray. For example [5] stores 5 and [1,2] stores [1,2].
						switch (valueList.size()) {
							case 0:
								FormulaUtil.setValueInsensitive(dataMap, key, null);
								break;
							case 1:
								FormulaUtil.setValueInsensitive(dataMap, key, FormulaUtil.toJsonSafe(valueList.get(0)));
								break;
							default:
								FormulaUtil.setValueInsensitive(dataMap, key, FormulaUtil.toJsonSafe(valueList));
								break;
						}
					}
				} catch (EvaluateException e) {
					// store the error message as the field value
					FormulaUtil.setValueInsensitive(dataMap, key, "@ERROR: " + e.getMessage());
				}
		}
	}

	@Override
	public <T> T coaxValue(Object value, Class<T> clazz) {

		// Only string-to-DateTime requests are handled here. A full ISO timestamp is tried first,
		// then time-only, then date-only. A string matching none yields null and never reaches
		// super.
		if (DateTime.class.equals(clazz) && (value instanceof CharSequence)) { // FIXME needed?
			String val = value.toString();
			if (DateTimeISO8601.maybeISO8601Date(val)) {
				Calendar cal = DateTimeISO8601.asISO8601DateCalendar(val);
				return clazz.cast(new FormulaISODateTime(cal));
			} else if (TimeOnly.maybeTime(val)) {
				try {
					TimeOnly timeOnly = TimeOnly.parse(val);
					return clazz.cast(FormulaISODateTime.createTimeOnly(timeOnly));
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			} else if (DateOnly.maybeDate(val)) {
				try {
					DateOnly dateOnly = DateOnly.parse(val);
					return clazz.cast(FormulaISODateTime.createDateOnly(dateOnly));
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			} else {
				return null; // not a recognized date/time string
			}
		}

		return super.coaxValue(value, clazz); // fallback to default Formula Engine coercions
	}

	public String getUnid() throws JsonException {
		Object unid = getDataMap().get("_unid");
		return unid == null ? null : StringUtil.toString(unid);
	}

	public String getParentUnid() throws JsonException {
		Object unid = getDataMap().get("_parentId");
		return unid == null ? null : StringUtil.toString(unid);
	}

	/**
	 * Converts only when every element looks like a date or time, so one non-matching element
	 * keeps the whole value as strings. Empty and non-string values pass through unchanged.
	 */
	private static ValueHolder fromJson(ValueHolder value) throws ParseException {
		if (value.dataType == ValueHolder.DataType.STRING && value.size > 0) {
			boolean canDatetime = true;
			int i;
			for (i = 0; i < value.size; i++) {
				String val = value.getString(i);
				// really needed ? For now we do all types. can be optimized if same type
				if (!DateTimeISO8601.maybeISO8601Date(val) && !TimeOnly.maybeTime(val) && !DateOnly.maybeDate(val)) {
					canDatetime = false;
					break;
				}
			}
			if (canDatetime) {
				ValueHolder dates = ValueHolder.createValueHolder(DateTime.class, value.size);
				for (i = 0; i < value.size; i++) {
					String val = value.getString(i);
					// Date-only is tested first and the full timestamp last, the reverse of
					// coaxValue's order, so a string matching several forms may be typed
					// differently by the two paths.
					if (DateOnly.maybeDate(val)) {
						DateOnly dateOnly = DateOnly.parse(val);
						dates.add(FormulaISODateTime.createDateOnly(dateOnly));
					} else if (TimeOnly.maybeTime(val)) {
						TimeOnly timeOnly = TimeOnly.parse(val);
						dates.add(FormulaISODateTime.createTimeOnly(timeOnly));
					} else {
						dates.add(FormulaISODateTime.createDateTime(val));
					}
				}
				return dates;
			} else {
				return value;
			}
		} else {
			return value;
		}
	}
}
