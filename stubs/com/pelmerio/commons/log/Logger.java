// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.log;

import com.pelmerio.commons.util.StringUtil;

/**
 * A named log that writes to standard error; lower levels are more verbose.
 */
public class Logger {
	private static final int LOG_DEBUG_LEVEL = 1;
	public static final int LOG_WARN_LEVEL = 3;

	private final String name;
	private int level = LOG_WARN_LEVEL;

	public Logger(String name) {
		this.name = name;
	}

	public void setLogLevel(int level) {
		this.level = level;
	}

	public boolean isDebugEnabled() {
		return level <= LOG_DEBUG_LEVEL;
	}

	/**
	 * Writes the message with {0}, {1}... replaced by the parameters, when debug is enabled.
	 */
	public void debug(String message, Object... params) {
		if (isDebugEnabled()) System.err.println(name + ": " + StringUtil.format(message, params));
	}

	public void d(Throwable t, String message, Object... params) {
		debug(message, params);
		if (isDebugEnabled()) t.printStackTrace();
	}
}
