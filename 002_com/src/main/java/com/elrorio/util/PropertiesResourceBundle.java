package com.elrorio.util;

import java.util.Properties;

/**
 * <code>PropertiesResourceBundle</code> is a resource bundle backed by a
 * properties object.
 */
public class PropertiesResourceBundle extends MapResourceBundle {

    /**
     * construct a resource bundle using the properties map
     * 
     * @param properties properties to initialize the resource bundle
     */
    public PropertiesResourceBundle(Properties properties) {

        super(properties);

    }

    /**
     * retrieve value of the properties object by the key
     * 
     * @param key key to retrieve the property for
     * 
     * @return map value mapped by this key
     */
    protected Object handleGetObject(String key) {

        // getProperty also consults the Properties defaults and yields null for non-String values,
        // which then count as missing.
        return ((Properties)impl).getProperty(key);

    }

}
