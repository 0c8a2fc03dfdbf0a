/*
 * Supplies document and view @-functions to a formula engine that evaluates against a JSON
 * document store. Functions registers one DocViewFunction per lowercase name, and each is tied to
 * a FUNCTION constant that holds its allowed argument range. DocViewFunction.evaluate casts the
 * context to FormulaContextJson and hands it to a static atXxx method. Most of those methods read
 * from the context's Document when one is set and otherwise fall back to the current CursorEntry.
 * JsonException thrown by the store is rethrown wrapped in EvaluateException.
 */
package com.pelmerio.formula.pelmerio;

import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.util.NotImplementedException;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.formula.FormulaUtil;
import com.pelmerio.jsonstore.Attachment;
import com.pelmerio.jsonstore.Document;
import com.pelmerio.jsonstore.callback.CursorEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.openntf.formula.EvaluateException;
import org.openntf.formula.FormulaContext;
import org.openntf.formula.FormulaReturnException;
import org.openntf.formula.Function;
import org.openntf.formula.FunctionSet;
import org.openntf.formula.ValueHolder;
import org.openntf.formula.impl.AtFunction;

/**
 * The empty constant list means the enum has no instances; it only holds the nested types and the
 * static functions.
 */
public enum DocViewFunctions {
	;
	/**
	 * Each constant selects one atXxx method in evaluate and carries the inclusive number of
	 * arguments the formula call may pass.
	 */
	enum FUNCTION {
	    CREATED(0),
	    AUTHOR(0),
	    ACCESSED(0),
	    MODIFIED(0),
	    NOTEID(0),
	    DOCUMENTUNIQUEID(0),
		ALLCHILDREN(0),
		ALLDESCENDANTS(0),
		ATTACHMENTLENGTHS(0),
		ATTACHMENTNAMES(0),
		ATTACHMENTMODIFIEDTIMES(0),
		ATTACHMENTS(0),
		DOCLENGTH(0),
		ISRESPONSEDOC(0),
		REPLICAID(0),
		RESPONSES(0),
		ISNEWDOC(0),
		INHERITEDDOCUMENTUNIQUEID(0),
		DOCFIELDS(0),
		GETFIELD(1),
		SETFIELD(2),
		ADDTOFOLDER(2),
		SET(2),
		DOCLEVEL(0),
		DOCNUMBER(0,1),
		DOCPARENTNUMBER(0,1),
		DOCSIBLINGS(0),
		ISCATEGORY(0,2),
		ISEXPANDABLE(0,2),
		
		ISAVAILABLE(1)
	    ;
	    /**
	     * Inclusive lower and upper bounds checked by checkParamCount; both are fixed when the
	     * constant is created.
	     */
	    int minArgs;
	    int maxArgs;
	    
	    /**
	     * A single count sets both bounds, so GETFIELD(1) accepts exactly one argument and
	     * SETFIELD(2) exactly two.
	     */
	    FUNCTION(int minArgs) {
	    	this(minArgs,minArgs);
	    }
	    FUNCTION(int minArgs, int maxArgs) {
	    	this.minArgs = minArgs;
	    	this.maxArgs = maxArgs;
	    }
	    
	    /**
	     * The bounds are inclusive: DOCNUMBER(0,1) accepts 0 or 1 arguments and rejects 2, while
	     * ISCATEGORY(0,2) accepts 0, 1 or 2.
	     */
	    public boolean checkParamCount(int count) {
	        if((count>=minArgs) && (count<=maxArgs))
	            return true;
	        return false;
	    }
	}
	
	
	/**
	 * Adapts one FUNCTION constant to the engine's AtFunction, so the engine sees a named function
	 * and the work is done by the matching static method.
	 */
	public static class DocViewFunction extends AtFunction {
	    FUNCTION fct;
	    DocViewFunction(String image, FUNCTION fct) {
	        super(image);
	        this.fct = fct;   
	    }
	    @Override
		public ValueHolder evaluate(FormulaContext context, ValueHolder[] params) throws FormulaReturnException {
			// The cast makes a FormulaContextJson a precondition; any other context type fails
			// here with a ClassCastException before any dispatch.
			FormulaContextJson ctx = (FormulaContextJson)context;
	        switch(fct) {
	        case CREATED:				return atCreated(ctx,params);
	        case AUTHOR:				return atAuthor(ctx,params);
	        case ACCESSED:				return atAccessed(ctx,params);
	        case MODIFIED:				return atModified(ctx,params);
	        case NOTEID:						return atNoteId(ctx,params);
	        case DOCUMENTUNIQUEID:				return atDocumentUniqueid(ctx,params);
	        case ALLCHILDREN:					return atAllChildren(ctx,params);
	        case ALLDESCENDANTS:				return atAllDescendants(ctx,params);
	        case ATTACHMENTLENGTHS:				return atAttachmentLengths(ctx,params);
	        case ATTACHMENTNAMES:				return atAttachmentNames(ctx,params);
	        case ATTACHMENTMODIFIEDTIMES:		return atAttachmentModifiedTimes(ctx,params);
	        case ATTACHMENTS:					return atAttachments(ctx,params);
	        case DOCLENGTH:						return atDocLength(ctx,params);
	        case ISRESPONSEDOC:					return atIsResponseDoc(ctx,params);
	        case REPLICAID:						return atReplicaId(ctx,params);
	        case RESPONSES:						return atResponses(ctx,params);
	        case ISNEWDOC:						return atIsNewDoc(ctx,params);
	        case INHERITEDDOCUMENTUNIQUEID:		return atInheritedDocumentUniqueID(ctx,params);
	        case DOCFIELDS:						return atDocFields(ctx,params);
	        case GETFIELD:						return atGetField(ctx,params);
	        case SETFIELD:						return atSetField(ctx,params);
	        case ADDTOFOLDER:					return atAddToFolder(ctx,params);
	        case SET:							return atSet(ctx,params);
	        case DOCLEVEL:						return atDocLevel(ctx,params);
	        case DOCNUMBER:						return atDocNumber(ctx,params);
	        case DOCPARENTNUMBER:				return atDocParentNumber(ctx,params);
	        case DOCSIBLINGS:					return atDocSiblings(ctx,params);
	        case ISCATEGORY:					return atIsCategory(ctx,params);
	        case ISEXPANDABLE:					return atIsExpandable(ctx,params);
	        case ISAVAILABLE:					return atIsAvailable(ctx,params);
	        default:
	            // Every constant in FUNCTION has a case above, so this is reached only if a
	            // constant is added without a matching case.
	            throw parameterException(params);
	        }
	    }
	    @Override
	    public boolean checkParamCount(int count) {
	        // Uses the argument range stored on the constant, so changing a constant's counts
	        // changes what the engine accepts.
	        return fct.checkParamCount(count);
	    }
	    
	}

	
	/**
	 * Exposes the function map to the engine through getFunctions.
	 */
	public static class Functions extends FunctionSet {
	    /**
	     * Each key equals the image passed to DocViewFunction, with the @ prefix and in lowercase.
	     */
	    public Functions() {
	    	functionSet.put("@created", new DocViewFunction("@created",FUNCTION.CREATED));
	    	functionSet.put("@author", new DocViewFunction("@author",FUNCTION.AUTHOR));
	    	functionSet.put("@accessed", new DocViewFunction("@accessed",FUNCTION.ACCESSED));
	    	functionSet.put("@modified", new DocViewFunction("@modified",FUNCTION.MODIFIED));
	    	functionSet.put("@noteid", new DocViewFunction("@noteid",FUNCTION.NOTEID));
	    	functionSet.put("@documentuniqueid", new DocViewFunction("@documentuniqueid",FUNCTION.DOCUMENTUNIQUEID));
	    	functionSet.put("@allchildren", new DocViewFunction("@allchildren",FUNCTION.ALLCHILDREN));
	    	functionSet.put("@alldescendants", new DocViewFunction("@alldescendants",FUNCTION.ALLDESCENDANTS));
	    	functionSet.put("@attachmentlengths", new DocViewFunction("@attachmentlengths",FUNCTION.ATTACHMENTLENGTHS));
	    	functionSet.put("@attachmentnames", new DocViewFunction("@attachmentnames",FUNCTION.ATTACHMENTNAMES));
	    	functionSet.put("@attachmentmodifiedtimes", new DocViewFunction("@attachmentmodifiedtimes",FUNCTION.ATTACHMENTMODIFIEDTIMES));
	    	functionSet.put("@attachments", new DocViewFunction("@attachments",FUNCTION.ATTACHMENTS));
	    	functionSet.put("@doclength", new DocViewFunction("@doclength",FUNCTION.DOCLENGTH));
	    	functionSet.put("@isresponsedoc", new DocViewFunction("@isresponsedoc",FUNCTION.ISRESPONSEDOC));
	    	functionSet.put("@replicaid", new DocViewFunction("@replicaid",FUNCTION.REPLICAID));
	    	functionSet.put("@responses", new DocViewFunction("@responses",FUNCTION.RESPONSES));
	    	functionSet.put("@isnewdoc", new DocViewFunction("@isnewdoc",FUNCTION.ISNEWDOC));
	    	functionSet.put("@inheriteddocumentuniqueid", new DocViewFunction("@inheriteddocumentuniqueid",FUNCTION.INHERITEDDOCUMENTUNIQUEID));
	    	functionSet.put("@docfields", new DocViewFunction("@docfields",FUNCTION.DOCFIELDS));
	    	functionSet.put("@getfield", new DocViewFunction("@getfield",FUNCTION.GETFIELD));
	    	functionSet.put("@setfield", new DocViewFunction("@setfield",FUNCTION.SETFIELD));
	    	functionSet.put("@addtofolder", new DocViewFunction("@addtofolder",FUNCTION.ADDTOFOLDER));
	    	functionSet.put("@set", new DocViewFunction("@set",FUNCTION.SET));
	    	functionSet.put("@doclevel", new DocViewFunction("@doclevel",FUNCTION.DOCLEVEL));
	    	functionSet.put("@docnumber", new DocViewFunction("@docnumber",FUNCTION.DOCNUMBER));
	    	functionSet.put("@docparentnumber", new DocViewFunction("@docparentnumber",FUNCTION.DOCPARENTNUMBER));
	    	functionSet.put("@docsiblings", new DocViewFunction("@docsiblings",FUNCTION.DOCSIBLINGS));
	    	functionSet.put("@iscategory", new DocViewFunction("@iscategory",FUNCTION.ISCATEGORY));
	    	functionSet.put("@isexpandable", new DocViewFunction("@isexpandable",FUNCTION.ISEXPANDABLE));
	    	functionSet.put("@isavailable", new DocViewFunction("@isavailable",FUNCTION.ISAVAILABLE));
	    }
	    /**
	     * The map is static, so every Functions instance shares it; each constructor call puts the
	     * same keys again and replaces the previous entries with new objects.
	     */
	    private static final Map<String, Function> functionSet = new HashMap<String, Function>();
	    @Override
		public Map<String, Function> getFunctions() {
			return functionSet;
		}
	}

	/**
	 * Returns the creation date in the context's time zone. A set Document takes precedence over
	 * the cursor entry, an entry with no date yields an unavailable value, and a context with
	 * neither throws UnsupportedOperationException.
	 */
	public static ValueHolder atCreated(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null)
				return ValueHolder.valueOf( new FormulaISODateTime(ctx.getTimeZone(),doc.getCreationDate()) );
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				Date dt = entry.getCreationDate();
				return dt!=null ? ValueHolder.valueOf( new FormulaISODateTime(ctx.getTimeZone(),dt) ) : ValueHolder.valueUnavailable();
			}
			throw new UnsupportedOperationException();
		} catch (JsonException ex) {
			// Passes the checked store exception on as the engine's exception, with the
			// JsonException kept as the cause.
			throw new EvaluateException(0,0,ex);
		}
	}
	
	/**
	 * Returns the creator and the last modifier as a list. The HashSet merges them when they are
	 * the same user, so one author gives a single value, and the order of two values is not
	 * defined.
	 */
	@SuppressWarnings("unchecked")
	public static ValueHolder atAuthor(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null) {
				Set<String> authors = new HashSet<String>();
				authors.add(doc.getLastModificationUser());
				authors.add(doc.getCreationUser());
				return FormulaUtil.valueOf(authors);
			}
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				Set<String> authors = new HashSet<String>();
				authors.add(entry.getLastModificationUser());
				authors.add(entry.getCreationUser());
				return FormulaUtil.valueOf(authors);
			}
			throw new UnsupportedOperationException();
		} catch (JsonException ex) {
			throw new EvaluateException(0,0,ex);
		}
	}
	
	public static ValueHolder atAccessed(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	/**
	 * Follows the same Document, then entry, then exception order as atCreated, but reads the last
	 * modification date. Only the entry's date is checked for null before it is wrapped.
	 */
	public static ValueHolder atModified(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null)
				return ValueHolder.valueOf( new FormulaISODateTime(ctx.getTimeZone(),doc.getLastModificationDate()) );
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				Date dt = entry.getLastModificationDate();
				return dt!=null ? ValueHolder.valueOf( new FormulaISODateTime(ctx.getTimeZone(),dt) ) : ValueHolder.valueUnavailable();
			}
			throw new UnsupportedOperationException();
		} catch (JsonException ex) {
			throw new EvaluateException(0,0,ex);
		}
	}

	/**
	 * Returns the store's document id, read from the Document if present, else from the cursor
	 * entry.
	 */
	public static ValueHolder atNoteId(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null) {
				return ValueHolder.valueOf(doc.getDocId());
			}
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				return ValueHolder.valueOf(entry.getDocId());
			}
			throw new UnsupportedOperationException();
		} catch (JsonException ex) {
			throw new EvaluateException(0,0,ex);
		}
	}
	
	/**
	 * Takes the unid from the context itself rather than choosing between Document and entry here.
	 */
	public static ValueHolder atDocumentUniqueid(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			return ValueHolder.valueOf(ctx.getUnid());
		} catch (JsonException e) {
			throw new EvaluateException(0,0,e);
		}
	}
	
	public static ValueHolder atAllChildren(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atAllDescendants(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atAttachmentLengths(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atAttachmentNames(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atAttachmentModifiedTimes(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atAttachments(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	/**
	 * Sums the lengths of all attachments and the character count of the document's JSON text. For
	 * example, attachments of 100 and 50 plus JSON of 30 characters give 180. When neither a
	 * document nor an entry is available, the result is 0.
	 */
	public static ValueHolder atDocLength(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			int total = 0;
			Document doc = ctx.getDocument();
			if(doc==null) {
				CursorEntry entry = ctx.getEntry();
				if(entry!=null) {
					String unid = entry.getUnid();
					// For a cursor entry the full document is loaded from the entry's store by
					// unid on every call, because the attachments and JSON text come from the
					// Document.
					doc = entry.getStore().loadDocument(unid);
				}
			}
			if(doc!=null) {
				// Add the attachments
				for(Attachment att: doc.getAttachments()) {
					total += att.getLength();
				}
				String json = doc.getJsonString();
				// String.length counts UTF-16 chars, not encoded bytes, so non-ASCII JSON can
				// differ from its stored size.
				total += json.length();
			}
			return ValueHolder.valueOf(total);
		
		} catch (JsonException e) {
			throw new EvaluateException(0,0,e);
		}
	}

	/**
	 * A document counts as a response when its parent unid is non-empty. With neither a Document
	 * nor an entry, the engine's default value is returned instead of an exception.
	 */
	public static ValueHolder atIsResponseDoc(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null) {
				return ValueHolder.valueOf(StringUtil.isNotEmpty(doc.getParentUnid()));
			}
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				return ValueHolder.valueOf(StringUtil.isNotEmpty(entry.getParentUnid()));
			}
			return ValueHolder.valueDefault();
		} catch (JsonException e) {
			throw new EvaluateException(0,0,e);
		}
	}

	/**
	 * Returns the replica id of the database that holds the Document or entry, and falls back to
	 * the default value like atIsResponseDoc.
	 */
	public static ValueHolder atReplicaId(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null) {
				return ValueHolder.valueOf(doc.getDatabase().getReplicaId());
			}
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				return ValueHolder.valueOf(entry.getDatabase().getReplicaId());
			}
			return ValueHolder.valueDefault();
		} catch (JsonException e) {
			throw new EvaluateException(0,0,e);
		}
	}
	
	public static ValueHolder atResponses(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	/**
	 * Only a loaded Document can answer this. A context that has only a cursor entry, or nothing
	 * at all, reaches the UnsupportedOperationException after the try block.
	 */
	public static ValueHolder atIsNewDoc(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null) {
				return ValueHolder.valueOf(doc.isNewDocument());
			}
		} catch (JsonException e) {
			throw new EvaluateException(0,0,e);
		}
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns the parent unid as stored, which may be empty for top-level documents, and returns
	 * nothing when there is no Document or entry.
	 */
	public static ValueHolder atInheritedDocumentUniqueID(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			Document doc = ctx.getDocument();
			if(doc!=null) {
				return ValueHolder.valueOf(doc.getParentUnid());
			}
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				return ValueHolder.valueOf(entry.getParentUnid());
			}
			return ValueHolder.valueNothing();
		} catch (JsonException e) {
			throw new EvaluateException(0,0,e);
		}
	}
	
	/**
	 * Lists the keys of the context's data map as the field names, and returns the default value
	 * when the context has no map.
	 */
	public static ValueHolder atDocFields(FormulaContextJson ctx, ValueHolder[] params) {
		Map<String,Object> fields = ctx.getDataMap();
		if(fields==null)
			return ValueHolder.valueDefault();
		return ValueHolder.valueOf(fields.keySet());
	}
	
	/**
	 * The field name is the first string of the first argument; further values in that argument
	 * are ignored.
	 */
	public static ValueHolder atGetField(FormulaContextJson ctx, ValueHolder[] params) {
		return ctx.getField(params[0].getString(0));
	}

	
	
	/**
	 * Writes the whole second argument, including all of its values, into the field named by the
	 * first argument's first string. It returns the same value so the call can be used inside an
	 * expression.
	 */
	public static ValueHolder atSetField(FormulaContextJson ctx, ValueHolder[] params) {
		ctx.setField(params[0].getString(0),params[1]);
		return params[1];
	}

	
	public static ValueHolder atAddToFolder(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atSet(FormulaContextJson ctx, ValueHolder[] params) {
		ctx.setVarLC(params[0].getString(0).toLowerCase(),params[1]);
		return params[1];
	}
	
	public static ValueHolder atDocLevel(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	/**
	 * Returns the entry's position as text rather than as a number. Only cursor entries have a
	 * position, so a context without an entry throws UnsupportedOperationException.
	 */
	public static ValueHolder atDocNumber(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			CursorEntry entry = ctx.getEntry();
			if(entry!=null) {
				return ValueHolder.valueOf(Integer.toString(entry.getPosition()));
			}
			throw new UnsupportedOperationException();
		} catch (JsonException ex) {
			throw new EvaluateException(0,0,ex);
		}
	}
	
	public static ValueHolder atDocParentNumber(FormulaContextJson ctx, ValueHolder[] params) {
		throw new UnsupportedOperationException();
	}
	
	public static ValueHolder atDocSiblings(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	public static ValueHolder atIsCategory(FormulaContextJson ctx, ValueHolder[] params) {
		throw new NotImplementedException();
	}
	
	/**
	 * Always answers false, whatever arguments are passed.
	 */
	public static ValueHolder atIsExpandable(FormulaContextJson ctx, ValueHolder[] params) {
		return ctx.FALSE;
	}

	/**
	 * Answers true exactly when the first value of the first argument is non-null. Any Throwable
	 * raised along the way, such as a failing index access, is wrapped in EvaluateException.
	 */
	public static ValueHolder atIsAvailable(FormulaContextJson ctx, ValueHolder[] params) {
		try {
			boolean result;
			Object val = params[0].get(0);
			if(val==null) {
				result = false;
			} else {
				result = true;
			}
			return ValueHolder.valueOf(result ? ctx.TRUE : ctx.FALSE);
		} catch(Throwable e) {
			throw new EvaluateException(0,0,e);
		}
	}

	
}
