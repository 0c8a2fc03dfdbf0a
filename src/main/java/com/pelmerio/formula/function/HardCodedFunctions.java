/*
 * Supplies fixed answers for formula functions that ask about the client, the ports, installed
 * apps, the state of the current document and the surrounding view or server, without looking
 * anything up. Functions maps each lowercase formula name to a HardCodedFunction bound to one
 * FUNCTION constant. checkParamCount tests the call against that constant's argument count, and
 * evaluate switches on the constant to a static at-method. Those methods never read their
 * parameters. They return a constant string, the context's FALSE value, or the default value
 * holder.
 */
package com.pelmerio.formula.function;

import java.util.HashMap;
import java.util.Map;

import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.impl.AtFunction;

/**
 * Calculates all essentially hard coded functions
 *
 */
public enum HardCodedFunctions {
    /**
     * The enum has no constants, so it only serves as a holder for the nested types and static
     * methods.
     */
    ;

    enum FUNCTION {
        /**
         * Every constant here uses the one-argument constructor, so each count is exact.
         * GETPORTSLIST and ISAPPINSTALLED must get exactly one argument even though their methods
         * ignore it, and all the others must get none.
         */
        CLIENTTYPE(0),
        GETPORTSLIST(1),
        ISAPPINSTALLED(1),
        ISDOCBEINGLOADED(0),
        ISDOCBEINGMAILED(0),
        ISDOCBENRECALCULATED(0),
        ISDOCBEINGSAVED(0),
        ISDOCTRUNCATED(0),
        ISEMBEDDEDINSIDEWCT(0),
        ISMODALHELP(0),
        ISUSINGJAVAELEMENT(0),
        ISVIRTUALIZEDDIRECTORY(0),
        SERVERNAME(0),
        VIEWTITLE(0)
        ;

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



    public static class HardCodedFunction extends AtFunction {
        FUNCTION fct;

        HardCodedFunction(String image, FUNCTION fct) {
            super(image);
            this.fct = fct;
        }

        @Override
        public ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params) throws FormulaReturnException {
            // Each case passes the context and parameters through unchanged, and the called method
            // decides the result on its own.
            switch (fct) {
            case CLIENTTYPE: return atClientType(ctx, params);
            case GETPORTSLIST: return atGetPortsList(ctx, params);
            case ISAPPINSTALLED: return atIsAppInstalled(ctx, params);
            case ISDOCBEINGLOADED: return atIsDocBeingLoaded(ctx, params);
            case ISDOCBEINGMAILED: return atIsDocBeingMailed(ctx, params);
            case ISDOCBENRECALCULATED: return atIsDocBeingRecalculated(ctx, params);
            case ISDOCBEINGSAVED: return atIsDocBeingSaved(ctx, params);
            case ISDOCTRUNCATED: return atIsDocTruncated(ctx, params);
            case ISEMBEDDEDINSIDEWCT: return atIsEmbeddedInsideWCT(ctx, params);
            case ISMODALHELP: return atIsModalHelp(ctx, params);
            case ISUSINGJAVAELEMENT: return atIsUsingJavaElement(ctx, params);
            case ISVIRTUALIZEDDIRECTORY: return atIsVirtualizedDirectory(ctx, params);
            case SERVERNAME: return atServerName(ctx, params);
            case VIEWTITLE: return atViewTitle(ctx, params);

            default:
                // Each constant has a case, so this branch raises the AtFunction parameter
                // exception only for a constant added to FUNCTION without a matching case.
                throw parameterException(params);
            }
        }

        @Override
        public boolean checkParamCount(int count) {
            return fct.checkParamCount(count);
        }

    }

    /**
     * Formulas look functions up by these lowercase keys, not by the enum names.
     */
    public static class Functions extends FunctionSet {
        {
            // NOT Thread safe
            functionSet.put("@clienttype", new HardCodedFunction("@clienttype", FUNCTION.CLIENTTYPE));
            functionSet.put("@getportslist", new HardCodedFunction("@getportslist", FUNCTION.GETPORTSLIST));
            functionSet.put("@isappinstalled", new HardCodedFunction("@isappinstalled", FUNCTION.ISAPPINSTALLED));
            functionSet.put("@isdocbeingloaded", new HardCodedFunction("@isdocbeingloaded", FUNCTION.ISDOCBEINGLOADED));
            functionSet.put("@isdocbeingmailed", new HardCodedFunction("@isdocbeingmailed", FUNCTION.ISDOCBEINGMAILED));
            // The engine finds a function by this key, not by the constant name, so
            // @isdocbeingrecalculated reaches the ISDOCBENRECALCULATED constant.
            functionSet.put("@isdocbeingrecalculated", new HardCodedFunction("@isdocbeingrecalculated", FUNCTION.ISDOCBENRECALCULATED));
            functionSet.put("@isdocbeingsaved", new HardCodedFunction("@isdocbeingsaved", FUNCTION.ISDOCBEINGSAVED));
            functionSet.put("@isdoctruncated", new HardCodedFunction("@isdoctruncated", FUNCTION.ISDOCTRUNCATED));
            functionSet.put("@isembeddedinsidewct", new HardCodedFunction("@isembeddedinsidewct", FUNCTION.ISEMBEDDEDINSIDEWCT));
            functionSet.put("@ismodalhelp", new HardCodedFunction("@ismodalhelp", FUNCTION.ISMODALHELP));
            functionSet.put("@isusingjavaelement", new HardCodedFunction("@isusingjavaelement", FUNCTION.ISUSINGJAVAELEMENT));
            functionSet.put("@isvirtualizeddirectory", new HardCodedFunction("@isvirtualizeddirectory", FUNCTION.ISVIRTUALIZEDDIRECTORY));
            functionSet.put("@servername", new HardCodedFunction("@servername", FUNCTION.SERVERNAME));
            functionSet.put("@viewtitle", new HardCodedFunction("@viewtitle", FUNCTION.VIEWTITLE));
        }

        /**
         * This map is static, so every Functions instance shares and refills the same fourteen
         * entries; it is empty until the first instance runs the initializer.
         */
        private static final Map<String, Function> functionSet = new HashMap<>();

        @Override
        public Map<String, Function> getFunctions() {
            // This returns the shared map itself, so changes made by a caller show up in every
            // Functions instance.
            return functionSet;
        }

    }

    public static ValueHolder atClientType(FormulaContext ctx, ValueHolder[] params) {
        // The result is always the single string Web, whatever the context holds.
        return ValueHolder.valueOf("Web");
    }

    public static ValueHolder atGetPortsList(FormulaContext ctx, ValueHolder[] params) {
        // The one required argument is ignored, and the result is always the single entry TCPIP.
        return ValueHolder.valueOf("TCPIP");
    }

    public static ValueHolder atIsAppInstalled(FormulaContext ctx, ValueHolder[] params) {
        // Any application name passed in gives the context's FALSE value.
        return ctx.FALSE;
    }

    public static ValueHolder atIsDocBeingLoaded(FormulaContext ctx, ValueHolder[] params) {
        // This and the following document-state checks all give the FALSE value of the context, so
        // formulas that branch on them always take the false path.
        return ctx.FALSE;
    }

    public static ValueHolder atIsDocBeingMailed(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atIsDocBeingRecalculated(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atIsDocBeingSaved(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atIsDocTruncated(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    /**
     * This gives FALSE like the other state checks and takes no arguments.
     */
    public static ValueHolder atIsEmbeddedInsideWCT(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atIsModalHelp(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atIsUsingJavaElement(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atIsVirtualizedDirectory(FormulaContext ctx, ValueHolder[] params) {
        return ctx.FALSE;
    }

    public static ValueHolder atServerName(FormulaContext ctx, ValueHolder[] params) {
        // no server name is known here, the default value is returned
        return ValueHolder.valueDefault();
    }

    public static ValueHolder atViewTitle(FormulaContext ctx, ValueHolder[] params) {
        // no view title is known here, the default value is returned
        return ValueHolder.valueDefault();
    }
}
