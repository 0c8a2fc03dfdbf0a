// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons;

import com.pelmerio.commons.log.Logger;
import com.pelmerio.commons.platform.impl.PluginImpl;
import com.pelmerio.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's registry of plugins, and its log.
 */
public final class Platform {
	private static final Map<Class<?>, PluginImpl> plugins = new LinkedHashMap<>();

	private Platform() {
	}

	/**
	 * Makes one instance of the plugin class; registering the same class again adds nothing.
	 */
	public static synchronized void registerPlugin(Class<? extends PluginImpl> pluginClass) {
		if (plugins.containsKey(pluginClass)) return;
		try {
			plugins.put(pluginClass, pluginClass.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create plugin " + pluginClass.getName(), e);
		}
	}

	/**
	 * Asks every registered plugin, in the order of registration, for its extensions of the class.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> List<T> findExtensions(Class<T> serviceClass) {
		List<Object> extensions = new ArrayList<>();
		for (PluginImpl plugin : plugins.values()) {
			plugin.findExtensions(serviceClass, extensions);
		}
		return (List<T>) extensions;
	}

	public static void log(Throwable t, String message, Object... params) {
		System.err.println(StringUtil.format(message, params));
		if (t != null) t.printStackTrace();
	}

	public static Logger logManager(String name) {
		return new Logger(name);
	}
}
