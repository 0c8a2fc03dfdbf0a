// Stand-in for the platform library (com.pelmerio.commons), written from this project's callers.
package com.pelmerio.commons.platform.impl;

import java.util.List;

/**
 * A plugin of the host: it answers the lookup of extensions for a service class.
 */
public abstract class PluginImpl {
	/**
	 * @param name labels the plugin for the host
	 */
	protected PluginImpl(String name) {
	}

	/**
	 * Adds this plugin's extensions of the service class to the list; the default adds none.
	 */
	public void findExtensions(Class<?> serviceClass, List<Object> extensions) {
	}
}
