// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.util;

/**
 * Null-safe string helpers.
 */
public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean equals(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	public static boolean equalsIgnoreCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	/**
	 * The object's text, or "" for null.
	 */
	public static String toString(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * Replaces {0}, {1}... in the message by the parameters.
	 */
	public static String format(String message, Object... params) {
		for (int i = 0; i < params.length; i++) {
			message = message.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return message;
	}
}
