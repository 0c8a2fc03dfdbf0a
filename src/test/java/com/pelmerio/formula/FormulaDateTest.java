/*
 * Checks that ISO-shaped strings in map fields read as date-time values, that the date functions
 * work on them, and that each result comes back as an ISO string holding only the parts its input
 * had: date, time, or both. Every test goes through eval against the instance map, which the
 * initializer below fills with a date, a UTC timestamp, a timestamp with an offset and a bare
 * time.
 */
package com.pelmerio.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelmerio.formula.pelmerio.FormulaISODateTime;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * ISO date, time and timestamp fields read as FormulaISODateTime, and the date functions on them.
 */
public class FormulaDateTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so fields that one test puts here are not
	 * seen by the others.
	 */
	private final Map<String, Object> map = new HashMap<>();

	{
		map.put("D", "2024-02-28");
		map.put("TS", "2024-02-28T10:15:00.000Z");
		map.put("Later", "2024-02-28T12:00:00+01:00");
		map.put("T", "10:30:15");
	}

	/**
	 * With false, a one-element result comes back as the value itself and not as a list.
	 */
	private Object eval(String formula) throws Exception {
		return FormulaUtil.evaluateJson(formula, map, false);
	}

	@Test
	public void datesInFieldsAndFunctions() throws Exception {
		// 2024 is a leap year, so two days after 28 February is 29 February and then 1 March, and
		// a date-only input gives a date-only result.
		assertEquals("2024-03-01", eval("@Adjust(D; 0; 0; 2; 0; 0; 0)"));
		assertEquals(2024, eval("@Year(D)"));
		assertEquals("2024-02-28T10:15:00.000Z", eval("TS"));
		// Later is 12:00 at +01:00, which is 11:00Z, so TS at 10:15Z is 45 minutes earlier; the
		// comparison goes by instant, not by text.
		assertEquals(true, eval("TS < Later"));
		// The day argument of 1 has no effect on a bare time, while the hour moves 10:30:15 to
		// 11:30:15, which prints with milliseconds.
		assertEquals("11:30:15.000", eval("@Adjust(T; 0; 0; 1; 1; 0; 0)"));
		assertEquals("2024-03-05", eval("@Date(2024; 3; 5)"));
		assertEquals("2024-02-28", eval("@Text(D)"));
		// A value with nothing set still clones and prints a zero timestamp.
		assertEquals("0000-00-00T00:00:00.000Z", new FormulaISODateTime().clone().toISOString());
	}

	@Test
	public void adjustMovesOnlyThePartsAValueHas() throws Exception {
		assertEquals("2024-02-28", eval("@Adjust(D; 0; 0; 0; 5; 0; 0)"));
		// One year, one month and one hour move 2024-02-28T10:15 to 2025-03-28T11:15.
		assertEquals("2025-03-28T11:15:00.000Z", eval("@Adjust(TS; 1; 1; 0; 1; 0; 0)"));
		// @Adjust gives a new value and leaves the field TS as stored.
		assertEquals("2024-02-28T10:15:00.000Z", eval("@Adjust(TS; 1; 0; 0; 0; 0; 0); TS"));
	}

	@Test
	public void dateOutOfRangeIsRefused() {
		// The refusal surfaces as the IllegalArgumentException itself, not wrapped in an
		// EvaluateException.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> eval("@Date(2024; 13; 1)"));
		assertTrue(e.getMessage(), e.getMessage().startsWith("month value of '13'"));
	}

	@Test
	public void listWithTextStaysText() throws Exception {
		// One non-date item keeps the whole list as text; when every item parses, each one
		// converts, so the time gains ".000".
		map.put("L", Arrays.asList("2024-01-01", "soon"));
		assertEquals(Arrays.asList("2024-01-01", "soon"), eval("L"));
		map.put("L", Arrays.asList("2024-01-01", "10:00:00"));
		assertEquals(Arrays.asList("2024-01-01", "10:00:00.000"), eval("L"));
	}

	@Test
	public void timeWithMillisecondsComesBackAsItWentIn() throws Exception {
		// Milliseconds survive exactly, including the leading zero in ".050".
		map.put("T1", "10:30:15.250");
		map.put("T2", "10:30:15.050");
		assertEquals(Arrays.asList("10:30:15.250", "10:30:15.050"), eval("T1 : T2"));
	}
}
