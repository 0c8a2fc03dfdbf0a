// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula.function;

import java.util.Calendar;

import org.openntf.formula.DateTime;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.ValueHolder;

/**
 * The date functions. New dates come from the context's formatter; text becomes a date through
 * the context's coaxValue.
 */
public enum DateTimeFunctions {
	;

	public static class Functions extends Builtins {
		{
			fn("@now", 0, 0, (ctx, p) -> {
				Calendar now = Calendar.getInstance(ctx.getTimeZone());
				DateTime dt = ctx.getFormatter().getNewDateTime();
				dt.setLocalDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
						now.get(Calendar.MINUTE), now.get(Calendar.SECOND), now.get(Calendar.MILLISECOND) / 10);
				return ValueHolder.valueOf(dt);
			});
			fn("@today", 0, 0, (ctx, p) -> {
				Calendar now = Calendar.getInstance(ctx.getTimeZone());
				DateTime dt = ctx.getFormatter().getNewDateTime();
				dt.setLocalDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
				return ValueHolder.valueOf(dt);
			});
			// The engine's @Date also accepts a single date-time, or six numbers for date and
			// time, while this stub takes exactly three numbers, so any other count fails when the
			// formula is parsed.
			fn("@date", 3, 3, (ctx, p) -> {
				DateTime dt = ctx.getFormatter().getNewDateTime();
				dt.setLocalDate(integer(p[0]), integer(p[1]), integer(p[2]));
				return ValueHolder.valueOf(dt);
			});
			fn("@time", 3, 3, (ctx, p) -> {
				DateTime dt = ctx.getFormatter().getNewDateTime();
				dt.setLocalTime(integer(p[0]), integer(p[1]), integer(p[2]), 0);
				return ValueHolder.valueOf(dt);
			});
			fn("@year", 1, 1, (ctx, p) -> each(p[0], v -> date(ctx, v).toCalendar().get(Calendar.YEAR)));
			fn("@month", 1, 1, (ctx, p) -> each(p[0], v -> date(ctx, v).toCalendar().get(Calendar.MONTH) + 1));
			fn("@day", 1, 1, (ctx, p) -> each(p[0], v -> date(ctx, v).toCalendar().get(Calendar.DAY_OF_MONTH)));
			// The engine's @Adjust also takes an optional eighth keyword argument for daylight
			// saving, while this stub takes exactly seven, so eight arguments fail when the
			// formula is parsed.
			fn("@adjust", 7, 7, (ctx, p) -> each(p[0], v -> {
				DateTime dt = date(ctx, v).clone();
				dt.adjustYear(integer(p[1]));
				dt.adjustMonth(integer(p[2]));
				dt.adjustDay(integer(p[3]));
				dt.adjustHour(integer(p[4]));
				dt.adjustMinute(integer(p[5]));
				dt.adjustSecond(integer(p[6]));
				return dt;
			}));
		}
	}

	static DateTime date(FormulaContext ctx, Object value) {
		DateTime dt = ctx.coaxValue(value, DateTime.class);
		if (dt == null) throw Builtins.error("Not a date: " + value);
		return dt;
	}
}
