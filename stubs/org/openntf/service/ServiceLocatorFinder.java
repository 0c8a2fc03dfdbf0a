// Stand-in for the formula engine's service library (org.openntf.service), written from this project's callers.
package org.openntf.service;

/**
 * Holds the factory the host installs, and the one locator made from it.
 */
public final class ServiceLocatorFinder {
	private static IServiceLocatorFactory factory;
	private static IServiceLocator locator;

	private ServiceLocatorFinder() {
	}

	/**
	 * Installs the factory; the next lookup makes a new locator from it.
	 */
	public static synchronized void setServiceLocatorFactory(IServiceLocatorFactory serviceLocatorFactory) {
		factory = serviceLocatorFactory;
		locator = null;
	}

	public static synchronized IServiceLocator findServiceLocator() {
		if (locator == null) {
			if (factory == null) throw new IllegalStateException("No service locator factory is installed");
			locator = factory.createServiceLocator();
		}
		return locator;
	}
}
