// Stand-in for the formula engine's service library (org.openntf.service), written from this project's callers.
package org.openntf.service;

/**
 * Makes the locator through which the formula engine finds its services.
 */
public interface IServiceLocatorFactory {
	IServiceLocator createServiceLocator();
}
