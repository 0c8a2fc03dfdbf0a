/*
 * Parses and evaluates formulas against one of three data sources (a plain map, a store Document
 * or a CursorEntry), each wrapped in its own formula context, and converts the results into lists
 * or JSON-friendly values. Loading the enum's class installs the service locator factory and
 * registers the formula plugin before any evaluation runs. Each evaluate path builds a new parser,
 * parse tree and context on every call. The JSON variants then pass the resulting ValueHolder
 * through toJsonSafe, which unwraps single values unless an array is forced. The remaining helpers
 * convert between slash-separated and comma-separated distinguished names and do case-insensitive
 * map operations.
 */
package com.pelmerio.formula;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonArray;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.formula.pelmerio.FormulaContextCursorEntry;
import com.pelmerio.formula.pelmerio.FormulaContextDocument;
import com.pelmerio.formula.pelmerio.FormulaContextJson;
import com.pelmerio.formula.pelmerio.FormulaISODateTime;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.callback.CursorEntry;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.openntf.formula.ASTNode;
import org.openntf.formula.DateTime;
import org.openntf.formula.EvaluateException;
import org.openntf.formula.Formatter;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaParseException;
import org.openntf.formula.FormulaParser;
import org.openntf.formula.Formulas;
import org.openntf.formula.ValueHolder;
import org.openntf.service.ServiceLocatorFinder;

/**
 * Utility methods for evaluating formulas and converting their results.
 */
public enum FormulaUtil {
	/**
	 * No constants, so the enum cannot be instantiated and serves only to hold the static methods
	 * and the static initialiser.
	 */
	;
	
    static {
    	// When the class is called, make sure that our ServiceLocatorFactory is set 
        ServiceLocatorFinder.setServiceLocatorFactory(PelmerioFormulaServiceLocatorFactory.instance);
        // Registers PluginFormula, whose findExtensions supplies the formula function sets and the
        // formula query extension.
        Platform.registerPlugin(PluginFormula.class);
    }
    
    @SuppressWarnings("unchecked")
	public static List<Object> evaluate(final String formula, final Map<String, Object> map) throws FormulaParseException, EvaluateException {
		// toList returns a raw list, hence the unchecked suppression on this method.
		return evaluateValueHolder(formula, map).toList();
			
    }
    

    /**
     * The context is initialised with the map, the parser's formatter and the parser itself; a
     * syntax error surfaces as FormulaParseException from parse, before any evaluation happens.
     */
    public static ValueHolder evaluateValueHolder(final String formula, final Map<String, Object> map) throws FormulaParseException, EvaluateException {
			    FormulaParser parser = Formulas.getParser();
			    ASTNode node = parser.parse(formula);
			    Formatter formatter = parser.getFormatter();
			    FormulaContext ctx = new FormulaContextJson();
			    ctx.init(map,formatter,parser);
			    
			    return node.solveValueHolder(ctx);
    }

    /**
     * With forceArray false, an empty result gives null and a one-value result gives that value
     * unwrapped; see toJsonSafe(ValueHolder, boolean).
     */
    public static  Object evaluateJson(final String formula, final Map<String, Object> map, final boolean forceArray) throws FormulaParseException, EvaluateException {
		return toJsonSafe(evaluateValueHolder(formula, map), forceArray);
    }

    
    
    
    /**
     * Same parse-then-solve steps as the map variant, but with a FormulaContextDocument bound to
     * the document; JsonException is declared in addition.
     */
    public static ValueHolder evaluateValueHolder(final String formula, final Document doc) throws FormulaParseException, JsonException, EvaluateException {
			    FormulaParser parser = Formulas.getParser();
			    ASTNode node = parser.parse(formula);
			    Formatter formatter = parser.getFormatter();
			    FormulaContextDocument ctx = new FormulaContextDocument();
			    ctx.init(doc,formatter,parser);
			    return node.solveValueHolder(ctx);
    }
    public static List<Object> evaluate(final String formula, final Document doc) throws FormulaParseException, JsonException, EvaluateException {
		return evaluateValueHolder(formula, doc).toList();
    }

    @SuppressWarnings("unchecked")
	public static Object evaluateJson(final String formula, final Document doc, final boolean forceArray) throws FormulaParseException, EvaluateException, JsonException {
		return toJsonSafe(evaluateValueHolder(formula, doc), forceArray);
    }

    
    
    
    /**
     * Same steps again, with the context bound to a single cursor entry through
     * FormulaContextCursorEntry.
     */
    public static ValueHolder evaluateValueHolder(final String formula, final CursorEntry entry) throws FormulaParseException, JsonException, EvaluateException {
			    FormulaParser parser = Formulas.getParser();
			    ASTNode node = parser.parse(formula);
			    Formatter formatter = parser.getFormatter();
			    FormulaContextCursorEntry ctx = new FormulaContextCursorEntry();
			    ctx.init(entry,formatter,parser);
			    return node.solveValueHolder(ctx);
    }
    
    public static List<Object> evaluate(final String formula, final CursorEntry entry) throws FormulaParseException, JsonException, EvaluateException {
		return evaluateValueHolder(formula, entry).toList();
    }

    @SuppressWarnings("unchecked")
	public static Object evaluateJson(final String formula, final CursorEntry entry, final boolean forceArray) throws FormulaParseException, EvaluateException, JsonException {
		return toJsonSafe(evaluateValueHolder(formula,entry), forceArray);
    }

    
    
    
    /**
     * Example: a holder of size 1 containing 5 returns 5 when forceArray is false, but a
     * one-element JsonArray [5] when it is true; size 0 gives null or an empty JsonArray
     * respectively. Each element goes through toJsonSafe(Object), so date values become ISO
     * strings.
     */
    public static Object toJsonSafe(ValueHolder vh, boolean forceArray) {
    	int sz = vh.size;
    	if(!forceArray) {
    		if(sz==0) {
    			return null;
    		} else if(sz==1) {
    			return toJsonSafe(vh.get(0));
    		}
    	}
    	JsonArray a = new JsonArray(sz);
    	for(int i=0;i<sz;i++) {
    		a.add(toJsonSafe(vh.get(i)));
    	}
    	return a;
    }
    
    /**
     * Keeps the collection's iteration order; nested collections recurse through
     * toJsonSafe(Object), so a list of lists becomes nested JsonArrays.
     */
    public static JsonArray toJsonSafe(Collection<?> value) {
    	JsonArray result = new JsonArray();
    	for(Object val : value) {
    		result.add(toJsonSafe(val));
    	}
    	return result;
    }
    

    /**
     * Collections are converted element by element, recursing into nested collections; ISO date
     * values become strings, other dates as timestamps; anything else is returned as is.
     */
    public static Object toJsonSafe(Object value) {
		// FormulaISODateTime is tested before the general DateTime case so that it uses its own
		// toISOString directly; any other DateTime is first wrapped through its Calendar.
		if(value instanceof Collection) {
    		return toJsonSafe((Collection<?>)value);
    	} else if(value instanceof FormulaISODateTime) {
    		return ((FormulaISODateTime)value).toISOString();
    	} else if(value instanceof DateTime) {
    		return new FormulaISODateTime(((DateTime)value).toCalendar()).toISOString();
    	} else {
    		return value;
    	}
    }
    
    /**
     * Splits on '/' and joins with ',', keeping the order and lowercasing only the attribute type
     * before the first '='. For example, "CN=Ann/OU=Sales/O=Org" becomes "cn=Ann,ou=Sales,o=Org".
     * Components without '=' are copied unchanged. Empty input and input with no slash come back
     * unchanged, and any exception is logged and the input is returned as is.
     */
    public static String dominoNameToLdap(String value) {
    	try{
            if( StringUtil.isEmpty( value ) ) return value;
            if( !value.contains("/") ) return value;

            StringBuilder result = new StringBuilder();
            for( String component : value.split("/") ) {
                if( result.length()>0 ) result.append(',');
                int indexEq = component==null ? -1 : component.indexOf('=');
                if( component==null || indexEq==-1 ) {
                    result.append(component);
                } else {
                    result.append( component.substring(0, indexEq).toLowerCase() );
                    result.append('=');
                    result.append( component.substring(indexEq+1) );
                }
            }
            return result.toString();
    	}catch(Exception e){
    		Platform.log(e, "Encountered exception while converting Domino name '{0}' to LDAP", value);
    		return value;
    	}
    }

    
    /**
     * Convert General LDAP name - RFC 2253
     * @see javax.naming.ldap.Rdn
     */
    public static String ldapNameToDomino(String value) {
        // Unlike dominoNameToLdap, null or empty input yields "" rather than the input itself.
        if( StringUtil.isEmpty( value ) ) return "";
        
        // If it contains an unescaped slash, just return as-is
        int slashIndex = value.indexOf('/');
        // Checks every slash in turn. A slash at index 0, or one not preceded by a backslash,
        // means the value is already slash-separated, so it is returned untouched. "a\/b" has only
        // an escaped slash and goes on to LDAP parsing.
        while(slashIndex>-1) {
            if(slashIndex==0 || value.charAt(slashIndex-1)!='\\') {
                return value;
            }
            slashIndex = value.indexOf('/', slashIndex+1);
        }
        
        try {
			LdapName dn = new LdapName(value);
			StringBuilder result = new StringBuilder();
			// LdapName indexes RDNs from the right (index 0 is the rightmost), so walking from
			// size-1 down keeps the written order: "cn=Ann,ou=Sales,o=Org" becomes
			// "CN=Ann/OU=Sales/O=Org".
			for(int i=dn.size()-1; i>=0; i--) {
			    if(result.length()>0) result.append("/");
			    String component = dn.get(i);
			    int indexEq = component==null ? -1 : component.indexOf('=');
			    if( component==null || indexEq==-1 ) {
	                result.append(component);
	            } else {
	                result.append( component.substring(0, indexEq).toUpperCase() );
	                result.append('=');
	                result.append( component.substring(indexEq+1) );
	            }
			}
			return result.toString();
        } catch ( InvalidNameException e ) {
        	return value;
		}
    }
    
    /**
     * Return a collection of strings as a ValueHolder
     * @param vector the strings, may be null
     * @return the ValueHolder holding the strings, or the default value for null
     */
    @SuppressWarnings("unchecked")
	public static ValueHolder valueOf(Collection<String> vector) {
    	if( vector==null ) return ValueHolder.valueDefault();
    	ValueHolder ret = ValueHolder.createValueHolder(String.class, vector.size());
    	for( String val : vector ) {
    		ret.add(val);
    	}
    	return ret;
    }
    
    /**
     * Case insensitive value lookup method, preferring an exact key match
     * @param dataMap the Map to look the result up in
     * @param key the key to get from the Map
     * @return the value
     */
    public static Object getValueInsensitive(Map<String, Object> dataMap, String key) {
   		// An exact key wins even when its value is null. Otherwise the first case-insensitive
   		// match in the map's key iteration order is used, so with keys "Name" and "NAME" the
   		// result depends on the map's ordering.
   		if(dataMap.containsKey(key)) {
   			return dataMap.get(key);
   		} else {
   			for(String dataKey : dataMap.keySet()) {
   				if(StringUtil.equalsIgnoreCase(dataKey, key)) {
   					return dataMap.get(dataKey);
   				}
   			}
   		}
   		return null;
    }
    
    /**
     * Value insertion method that replaces any keys matching case insensitively
     * @param dataMap the Map to insert into
     * @param key the key in the Map
     * @param value the value to insert
     */
    public static void setValueInsensitive(Map<String, Object> dataMap, String key, Object value) {
   		// Every key equal to the given one ignoring case is removed first, so afterwards only the
   		// given spelling remains. For example, {"Name":1,"NAME":2} set with "name" leaves just
   		// {"name":value}.
   		removeInsensitive(dataMap, key);
   		dataMap.put(key, value);
    }
    
    /**
     * Case insensitive contains-key method
     * @param dataMap the Map to look the result up in
     * @param key the key to get from the Map
     * @return whether the key is found
     */
    public static boolean containsKeyInsensitive(Map<String, Object> dataMap, String key) {
   		// Mirrors getValueInsensitive: an exact hit first, then a case-insensitive scan of all
   		// keys.
   		if(dataMap.containsKey(key)) {
   			return true;
   		} else {
   			for(String dataKey : dataMap.keySet()) {
   				if(StringUtil.equalsIgnoreCase(dataKey, key)) {
   					return true;
   				}
   			}
   		}
   		return false;
    }
    
    /**
     * Removes all matches, not just the first. It deletes through the iterator so the map can
     * shrink during the scan without a ConcurrentModificationException.
     */
    public static void removeInsensitive(Map<String, Object> dataMap, String key) {
   		Iterator<Map.Entry<String,Object>> iter = dataMap.entrySet().iterator();
   		while(iter.hasNext()) {
   			Map.Entry<String,Object> entry = iter.next();
   			if(StringUtil.equalsIgnoreCase(entry.getKey(), key)) {
   				iter.remove();
   			}
   		}
    }
    
}
