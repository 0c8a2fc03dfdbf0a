/*
 * Gives the formula library a service locator that collects the implementations of a service type
 * from two sources: extensions registered with the platform, and entries found by the standard
 * ServiceLoader on this class's class loader. Both the locator creation and the ServiceLoader scan
 * run inside privileged blocks. Each locator caches the combined list per service class on the
 * first request, so later requests return the same list object without searching again.
 */
package com.pelmerio.formula;

import com.pelmerio.commons.Platform;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.openntf.service.IServiceLocator;
import org.openntf.service.IServiceLocatorFactory;

public class PelmerioFormulaServiceLocatorFactory implements IServiceLocatorFactory {
	/**
	 * Shared instance, installed by FormulaUtil's static initialiser.
	 */
	public static final PelmerioFormulaServiceLocatorFactory instance = new PelmerioFormulaServiceLocatorFactory();
	
    @Override
    public IServiceLocator createServiceLocator() {
    	return AccessController.doPrivileged(new PrivilegedAction<IServiceLocator>() {
    		@Override
    		public IServiceLocator run() {
    			return new IServiceLocator() {
    				// Per-locator cache; once a class has been looked up it is never
    				// re-discovered.
    				final Map<Class<?>, List<?>> cache = new HashMap<Class<?>, List<?>>();
    				@Override
    				@SuppressWarnings("unchecked")
    				public <T> List<T> findApplicationServices(final Class<T> serviceClazz) {
    					List<T> ret = (List<T>)cache.get(serviceClazz);
    					if(ret==null) {
    						ret = new ArrayList<T>();
    					
    						ret.addAll(Platform.findExtensions(serviceClazz));
            					
    						List<T> builtin = AccessController.doPrivileged(new PrivilegedAction<List<T>>() {
    							@Override
        						public List<T> run() {
    								List<T> result = new ArrayList<T>();
    								// getClass() here is the anonymous action class, which is
    								// loaded by the same class loader as this factory.
    								ServiceLoader<T> loader = ServiceLoader.load(serviceClazz, getClass().getClassLoader());
    								final Iterator<T> it = loader.iterator();
    								while(it.hasNext()){
    									result.add(it.next());
    								}
    								return result;
        						}
        				
    						});
            	            
    						if(builtin!=null) {
    							// Drops any ServiceLoader results equal to platform extensions, so
    							// platform entries come first and each such duplicate appears
    							// once.
    							builtin.removeAll(ret);
    							ret.addAll(builtin);
    						}
    	            
    						// Sorts by natural order only when the service type itself is
    						// Comparable; otherwise the discovery order is kept.
    						if(Comparable.class.isAssignableFrom(serviceClazz)) {
    							Collections.sort((List)ret);
    						}
    						
    						cache.put(serviceClazz, ret);
    					}
    					return ret;
    				}
    			};
    		}
    	});
    }

    
}
