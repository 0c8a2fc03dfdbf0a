// Stand-in for the formula engine's service library (org.openntf.service), written from this project's callers.
package org.openntf.service;

import java.util.List;

/**
 * Finds the services of one kind, such as the function sets of the formula engine.
 */
public interface IServiceLocator {
	<T> List<T> findApplicationServices(Class<T> serviceClazz);
}
