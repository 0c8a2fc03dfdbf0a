// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.json;

/**
 * JSON text helpers.
 */
public final class JsonUtil {
	private JsonUtil() {
	}

	/**
	 * Appends the text escaped for a JSON string, without the surrounding quotes.
	 */
	public static void appendJsonString(StringBuilder builder, String text) {
		for (char c : text.toCharArray()) {
			switch (c) {
				case '"': builder.append("\\\""); break;
				case '\\': builder.append("\\\\"); break;
				case '\n': builder.append("\\n"); break;
				case '\r': builder.append("\\r"); break;
				case '\t': builder.append("\\t"); break;
				default:
					if (c < 0x20) builder.append(String.format("\\u%04x", (int) c));
					else builder.append(c);
			}
		}
	}
}
