/*
 * Acts as a platform plugin that hands out the formula function sets and a formula-based query
 * extension when the platform asks for those service types.
 */
package com.pelmerio.formula;

import com.pelmerio.commons.json.query.QueryExtension;
import com.pelmerio.commons.platform.impl.PluginImpl;
import com.pelmerio.formula.pelmerio.DocViewFunctions;
import com.pelmerio.formula.function.EnvironmentFunctions;
import com.pelmerio.formula.function.HardCodedFunctions;
import com.pelmerio.formula.function.NotSupported;
import com.pelmerio.formula.function.NotesalikeEnvFunctions;
import com.pelmerio.formula.query.FormulaQueryExtension;

import java.util.Arrays;
import java.util.List;

import org.openntf.formula.FunctionSet;
import org.openntf.formula.function.Comparators;
import org.openntf.formula.function.Constants;
import org.openntf.formula.function.DateTimeFunctions;
import org.openntf.formula.function.MathFunctions;
import org.openntf.formula.function.Negators;
import org.openntf.formula.function.Operators;
import org.openntf.formula.function.OperatorsBool;
import org.openntf.formula.function.TextFunctions;

public class PluginFormula extends PluginImpl {
	public PluginFormula() {
		// The display name passed to PluginImpl.
		super("@Formula Implementation");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void findExtensions(Class<?> serviceClass, List<Object> extensions) {
		// Matches on exact class equality, so other service types, including subtypes, get nothing
		// added. New instances are created on every call. The library's operators, comparators,
		// constants, math, date/time and text sets come before this package's hard-coded,
		// unsupported, environment and document/view sets.
		if(FunctionSet.class.equals(serviceClass)) {
			extensions.addAll( Arrays.asList(
                new Operators.Functions(),
                new OperatorsBool.Functions(),
                new Negators.Functions(),
                new Comparators.Functions(),
                new Constants.Functions(),
                new MathFunctions.Functions(),
                new DateTimeFunctions.Functions(),
                new TextFunctions.Functions(),
                new HardCodedFunctions.Functions(),
                new NotSupported.Functions(),
                new EnvironmentFunctions.Functions(),
                new NotesalikeEnvFunctions.Functions(),
                new DocViewFunctions.Functions()
			) );

		} else if(QueryExtension.class.equals(serviceClass)) {
			// Support for in-memory query with @Formula
			extensions.add( new FormulaQueryExtension() );
		}
	}
}
