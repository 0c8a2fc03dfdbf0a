// Stand-in for the formula engine (org.openntf.formula), written from this project's callers.
package org.openntf.formula;

import java.util.Map;

/**
 * A set of functions by lower-case image; the parser merges all sets the service locator finds.
 */
public abstract class FunctionSet {
	public abstract Map<String, Function> getFunctions();
}
