/*
 * Provides name, password and related formula functions to the engine in the same way as the other
 * function sets. Functions maps lowercase names to NotesalikeEnvFunction objects, checkParamCount
 * applies the inclusive argument range of each FUNCTION constant, and evaluate dispatches to a
 * static at-method. atName converts hierarchical names with FormulaUtil.dominoNameToLdap, parses
 * the result as an LDAP distinguished name and builds the requested form from its components.
 * atVerifyPassword checks a stored value against the outputs of atPassword and atHashPassword.
 */
package com.pelmerio.formula.function;

import com.pelmerio.commons.util.NotImplementedException;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.formula.FormulaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.impl.AtFunction;

/**
 * Set of functions for environment. Some are notesalike and translate the
 * environment to result
 *
 */
public enum NotesalikeEnvFunctions {
    /**
     * The enum has no constants, so it is only a namespace for the nested types and static
     * methods.
     */
    ;

    enum FUNCTION {
        /**
         * The bounds are inclusive. ASCII takes 1 or 2 arguments, USERNAME takes 0 or 1, ABSTRACT
         * needs exactly 4, and each one-argument constructor fixes an exact count.
         */
        ASCII(1,2),
        PASSWORD(1),
        HASHPASSWORD(1),
        VERFIYPASSWORD(2),
        WIDE(1),
        NARROW(1),
        NAME(2),
        USERNAME(0,1),
        ABSTRACT(4),
        ABSTRACTSIMPLE(1),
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

    public static class NotesalikeEnvFunction extends AtFunction {
        FUNCTION fct;

        NotesalikeEnvFunction(String image, FUNCTION fct) {
            super(image);
            this.fct = fct;
        }

        @Override
        public ValueHolder evaluate(FormulaContext ctx, ValueHolder[] params) throws FormulaReturnException {
            switch (fct) {
            case ASCII: return atAscii(ctx, params);
            case PASSWORD: return atPassword(ctx, params);
            case HASHPASSWORD: return atHashPassword(ctx, params);
            case VERFIYPASSWORD: return atVerifyPassword(ctx, params);
            case WIDE: return atWide(ctx, params);
            case NARROW: return atNarrow(ctx, params);
            case NAME: return atName(ctx, params);
            case USERNAME: return atUserName(ctx, params);
            case ABSTRACT: return atAbstract(ctx, params);
            case ABSTRACTSIMPLE: return atAbstractSimple(ctx, params);
            default:
                // Each constant has a case, so this parameter exception is raised only for a
                // constant added to FUNCTION without a matching case.
                throw parameterException(params);
            }
        }

        @Override
        public boolean checkParamCount(int count) {
            return fct.checkParamCount(count);
        }

    }

    public static class Functions extends FunctionSet {
        {
            // NOT Thread safe
            functionSet.put("@ascii", new NotesalikeEnvFunction("@ascii", FUNCTION.ASCII));
            functionSet.put("@password", new NotesalikeEnvFunction("@password", FUNCTION.PASSWORD));
            functionSet.put("@hashpassword", new NotesalikeEnvFunction("@hashpassword", FUNCTION.HASHPASSWORD));
            // The formula name @verifypassword is the lookup key, and it maps to the
            // VERFIYPASSWORD constant as spelled.
            functionSet.put("@verifypassword", new NotesalikeEnvFunction("@verifypassword", FUNCTION.VERFIYPASSWORD));
            functionSet.put("@wide", new NotesalikeEnvFunction("@wide", FUNCTION.WIDE));
            functionSet.put("@narrow", new NotesalikeEnvFunction("@narrow", FUNCTION.NARROW));
            functionSet.put("@name", new NotesalikeEnvFunction("@name", FUNCTION.NAME));
            functionSet.put("@username", new NotesalikeEnvFunction("@username", FUNCTION.USERNAME));
            functionSet.put("@abstract", new NotesalikeEnvFunction("@abstract", FUNCTION.ABSTRACT));
            functionSet.put("@abstractsimple", new NotesalikeEnvFunction("@abstractsimple", FUNCTION.ABSTRACTSIMPLE));
        }
        /**
         * This map is static and is filled by the instance initializer above, so it holds the ten
         * entries only after a Functions object has been created.
         */
        private static final Map<String, Function> functionSet = new HashMap<>();

        @Override
        public Map<String, Function> getFunctions() {
            return functionSet;
        }

    }

    public static ValueHolder atAscii(FormulaContext ctx, ValueHolder[] params) throws EvaluateException {
        throw new NotImplementedException();
    }

    public static ValueHolder atPassword(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

    public static ValueHolder atHashPassword(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

    public static ValueHolder atVerifyPassword(FormulaContext ctx, ValueHolder[] params) {
        // The second argument is the stored value to match, and only its first element is
        // compared.
        String hashedCompare = params[1].getString(0);
        // Only the first argument is passed on, wrapped in a new one-element array.
        String passworded = atPassword(ctx, new ValueHolder[]{params[0]}).getString(0);
        if (StringUtil.equals(passworded, hashedCompare)) {
            return ctx.TRUE;
        }
        // The hashed form is computed only when the plain password form did not match.
        String hashPassworded = atHashPassword(ctx, new ValueHolder[]{params[0]}).getString(0);
        if (StringUtil.equals(hashPassworded, hashedCompare)) {
            return ctx.TRUE;
        }
        // FALSE is returned when neither computed form equals the stored value.
        return ctx.FALSE;
    }

    public static ValueHolder atWide(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

    public static ValueHolder atNarrow(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

    public static ValueHolder atName(FormulaContext ctx, ValueHolder[] params) throws EvaluateException  {
    	// Only the first name is checked below. If it is empty or has no '=', the whole second
    	// argument is returned as is, even when later names contain '='.
    	String name = params[1].getString(0);
    	
    	if (StringUtil.isEmpty(name)) {
    		return params[1];
    	}
    	
    	if (!name.contains("=")) {
    		// not a ldap dn, -> it is a short name.
    		return params[1];
    	}
    	
        // The quoted value of the first argument is compared with exactly three keywords; any
        // other format raises an exception that includes the format text.
        String format = params[0].quoteValue();
        
        List<String> translated = new ArrayList<>();
        // Each name in the list is converted on its own, and the results are collected in one list
        // in order.
        for (int i=0; i<params[1].size; i++) {
	        try {
	            LdapName dn = new LdapName(FormulaUtil.dominoNameToLdap(params[1].getString(i)));
	            if ("[CN]".equals(format)) {
	                // A name can contribute several entries or none here, one for each component
	                // that starts with cn=, checked without regard to case.
	                for (int nameIndex=0; nameIndex<dn.size(); nameIndex++) {
	                    String component = dn.get(nameIndex);
	                    if (component.toLowerCase().startsWith("cn=")) {
	                        // Cutting off the first three characters removes the cn= prefix, so
	                        // cn=a becomes a.
	                        translated.add(component.substring(3));
	                    }
	                }
	            }
	            else if ("[DN]".equals(format)) {
	                translated.add(dn.toString());
	            }
	            else if ("[Abbreviate]".equals(format)) {
	                StringBuilder result = new StringBuilder();
	                // LdapName puts the rightmost component at index 0, so walking down from
	                // size-1 starts with the leftmost one. For cn=a,ou=b,o=c the result is a/b/c.
	                for (int nameIndex=dn.size()-1; nameIndex>=0; nameIndex--) {
	                    String component = dn.get(nameIndex);
	                    if (result.length()>0) result.append('/');
	                    int eqIndex = component.indexOf('=');
	                    // Text after the first '=' is kept, and a component without '=' is
	                    // appended whole.
	                    if (eqIndex>-1) {
	                        result.append(component.substring(eqIndex+1));
	                    }
	                    else {
	                        result.append(component);
	                    }
	                }
	                translated.add(result.toString());
	            }
	            else {
	                throw new NotImplementedException("Format not yet implemented: "+format);
	            }
	        } catch (InvalidNameException e) {
	            // A string that cannot be parsed as an LDAP name stops the whole call, wrapped in
	            // an unchecked exception.
	            throw new RuntimeException(e);
	        }
        }
        // All translated names, from every input value, go back as one multi-value result.
        return FormulaUtil.valueOf(translated);
    }

    public static ValueHolder atUserName(FormulaContext ctx, ValueHolder[] params) {
        throw new NotImplementedException();
    }

    public static ValueHolder atAbstract(FormulaContext ctx, ValueHolder[] params) throws EvaluateException {
    	// TODO: implement!
        throw new NotImplementedException();
    }

    public static ValueHolder atAbstractSimple(FormulaContext ctx, ValueHolder[] params) throws EvaluateException {
        throw new NotImplementedException();
    }

}
