/*
 * Provides four formula functions to the openntf formula engine: @environment, @setenvironment,
 * @getdocfield and @setdocfield. Functions maps each lowercase formula name to an EnvFunction
 * bound to one FUNCTION constant. checkParamCount answers from that constant's inclusive argument
 * range, and evaluate switches on the constant to call the matching static at-method. The
 * environment methods read and write named values through the FormulaContext passed in, so their
 * changes are visible to anything else that uses the same context.
 */
package com.pelmerio.formula.function;

import com.pelmerio.commons.util.NotImplementedException;

import java.util.HashMap;
import java.util.Map;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.impl.AtFunction;

/**
 * Evaluates all functions with direct relation to environment
 *
 */
public enum EnvironmentFunctions {
    /**
     * The enum has no constants, so it only groups the nested types and static methods and can
     * never be instantiated.
     */
    ;

    enum FUNCTION {

        ENVIRONMENT(1, 2),
        SETENVIRONMENT(2),
        GETDOCFIELD(2),
        SETDOCFIELD(3),
        ;
        /**
         * These are inclusive bounds on the argument count. The one-argument constructor sets both
         * bounds to the same value, so SETENVIRONMENT accepts exactly 2 arguments while
         * ENVIRONMENT accepts 1 or 2.
         */
        int minArgs;
        int maxArgs;

        private FUNCTION(int minArgs) {
            this(minArgs, minArgs);
        }

        private FUNCTION(int minArgs, int maxArgs) {
            this.minArgs = minArgs;
            this.maxArgs = maxArgs;
        }

        public boolean checkParamCount(int count) {
            if (count>=minArgs && count <=maxArgs) return true;
            return false;
        }

    }

    public static class EnvFunction extends AtFunction {
        FUNCTION fct;

        EnvFunction(String image, FUNCTION fct) {
            super(image);
            this.fct = fct;
        }

        @Override
        public ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params) throws FormulaReturnException {
            switch (fct) {
            case ENVIRONMENT: return atEnvironment(ctx, params);

            case SETDOCFIELD: return atSetDocField(ctx, params);
            case SETENVIRONMENT: return atSetEnvironment(ctx, params);
            case GETDOCFIELD: return atGetDocField(ctx, params);
            default:
                // Every constant has its own case, so this branch is reached only by a constant
                // added without one; a null fct fails in the switch before reaching it.
                throw parameterException(params);
            }
        }

        @Override
        public boolean checkParamCount(int count) {
            return fct.checkParamCount(count);
        }

    }

    /**
     * The instance initializer fills the static map, so the map stays empty until the first
     * Functions object is built, and each later instance puts the same four keys again, replacing
     * the earlier entries.
     */
    public static class Functions extends FunctionSet {
        {
            // NOT Thread safe
            functionSet.put("@environment", new EnvFunction("@environment", FUNCTION.ENVIRONMENT));
            functionSet.put("@setenvironment", new EnvFunction("@setenvironment", FUNCTION.SETENVIRONMENT));
            functionSet.put("@getdocfield", new EnvFunction("@getdocfield", FUNCTION.GETDOCFIELD));
            functionSet.put("@setdocfield", new EnvFunction("@setdocfield", FUNCTION.SETDOCFIELD));
        }
        private static final Map<String, Function> functionSet = new HashMap<>();

        @Override
        public Map<String, Function> getFunctions() {
            return functionSet;
        }

    }

    public static ValueHolder atEnvironment(FormulaContext ctx, ValueHolder[] params) {
        ValueHolder vh = params[0];
        // Only the first element of the second argument is used, and that one value is written
        // under every key. With a single argument, value is null and the call only reads.
        String value = (params.length==1) ? null : params[1].getString(0);
        ValueHolder ret = ValueHolder.createValueHolder(String.class, vh.size);
        for (int i=0; i<vh.size; i++) {
            String key = vh.getString(i);
            // Each old value is read before the new one is written, so the result holds the
            // previous values. For example, keys A and B with value x return the old A and the old
            // B, then both are set to x.
            ret.add(ctx.getEnv(key));
            if (value!=null) ctx.setEnv(key, value);
        }
        return ret;
    }

    public static ValueHolder atSetEnvironment(FormulaContext ctx, ValueHolder[] params) {
        // This delegates with the same parameters. SETENVIRONMENT always has 2 arguments, so its
        // only difference from a two-argument @environment call is the formula name.
        return atEnvironment(ctx, params); // so far equal...
    }

    public static ValueHolder atSetDocField(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

    public static ValueHolder atGetDocField(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

}
