package com.elrorio.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * <code>MapResourceBundle</code> is a resource bundle backed by a map.
 */
public class MapResourceBundle extends ResourceBundle {

    // variables
    /** map implementation to retrieve values from */
    protected final Map impl;

    /**
     * construct the resource bundle
     * 
     * @param impl map implementation
     */
    public MapResourceBundle(Map impl) {

        super();

        // assertion
        Assert.notNull(impl);

        // assign variable
        this.impl = impl;

    }

    /**
     * Returns the keys of this ResourceBundle.
     * 
     * @return an <code>Enumeration</code> object
     */
    public Enumeration getKeys() {
        
        // Lists only this map's keys, not a parent bundle's. The map is read live, so it must not
        // change while the enumeration is in use.
        return Collections.enumeration(impl.keySet());
        
    }

    /**
     * Returns the object for the key.
     * 
     * @param key : key to return mapping in the property bundle
     * 
     * @return the object for the key, or null if there is none
     */
    protected Object handleGetObject(String key) {

        // A null result means the key is missing here. ResourceBundle then tries the parent or
        // throws MissingResourceException.
        return impl.get(key);

    }

}
