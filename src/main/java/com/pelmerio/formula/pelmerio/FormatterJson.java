package com.pelmerio.formula.pelmerio;

import com.pelmerio.formula.FormulaUtil;

import java.util.Locale;

import org.openntf.formula.DateTime;
import org.openntf.formula.Formatter;

/**
 * Formatter of the JSON contexts: its new DateTimes are FormulaISODateTime, and a DateTime prints
 * as FormulaUtil.toJsonSafe gives it: its ISO string, which is the same in every locale.
 */
public class FormatterJson implements Formatter {

	public FormatterJson(Locale locale) {
	}

	@Override
	public DateTime getNewDateTime() {
		return new FormulaISODateTime();
	}

	@Override
	public String formatDateTime(DateTime dateTime) {
		return (String) FormulaUtil.toJsonSafe(dateTime);
	}
}
