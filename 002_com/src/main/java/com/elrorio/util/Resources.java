package com.elrorio.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A convenience class for localized text resources.
 * <p>
 * This class is a wrapper for a resources file.  Different overloads 
 * of <code>getString</code> method allow for formatting using the  
 * <code>java.text.MessageFormat</code> class.
 *
 * @see java.text.MessageFormat
 */
public class Resources {
    private final String bundleName;
    private Locale locale;
    /**
     * Constructs object using name of resources file to use for strings.
     *
     * @param bundleName name of resources file
     * @param locale locale to use, or null for the default locale
     */
    public Resources(String bundleName, Locale locale) {
        Assert.isValidString(bundleName);
        this.bundleName = bundleName;
        setLocale(locale);
    }
    /**
     * Convinience constructor that uses the default locale.
     * @param bundleName name of resources file
     */
    public Resources(String bundleName) {
        this(bundleName, null);
    }
    /**
     * Returns name of resources file.
     * @return bundle name
     */
    public String getBundleName() {
        return bundleName;
    }
    /**
     * Gets the locale used for this object.
     * @return the locale for this object
     */
    public Locale getLocale() {
        return locale;
    }
    /**
     * Sets the locale to be used for this object.
     * @param locale the new locale for this object
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    /**
     * Fetches localized object.  Returns key if not found in resources.
     *
     * @param key the key to lookup object
     * @return localized object
     */
    public Object getObject(String key) {
        try {
            return getBundle().getObject(key);
        } catch (Exception e) {
            return key;
        }
    }
    /**
     * Fetches localized string.  Returns key if not found in resources.
     * 
     * @param key the key to lookup string
     * @return localized string
     */
    public String getString(String key) {
        try {
            return getBundle().getString(key);
        } catch (Exception e) {
            return key;
        }
    }
    /**
     * Fetches localized string from bundle and formats it with 
     * <code>arguments</code>.  Returns key if not found in resources.
     * <p>
     * Uses <code>MessageFormat</code> to format localized string.
     *
     * @param key the key to lookup string
     * @param arguments parameters to format string
     * @return localized string
     * @see java.text.MessageFormat
     */
    public String getString(String key, Object[] arguments) {
        return new MessageFormat(getString(key)).format(arguments);
    }
    /**
     * Fetches localized string from resources and formats it with 
     * <code>argument</code>.  Returns key if not found in resources.
     *
     * @param key the key to lookup string
     * @param argument parameter to format string 
     * @return localized string
     * @see java.text.MessageFormat
     */
    public String getString(String key, Object argument) {
        return getString(key, new Object[] {argument});
    }
    /**
     * Fetches localized string from resources and formats it with 
     * <code>argument1</code> and <code>argument2</code>.  Returns key if
     * not found in resources.
     *
     * @param key the key to lookup string
     * @param argument1 first parameter to format string 
     * @param argument2 second parameter to format string 
     * @return localized string
     * @see java.text.MessageFormat
     */
    public String getString(String key, Object argument1, Object argument2) {
        return getString(key, new Object[] {argument1, argument2});
    }
    /**
     * Fetches localized string from resources and formats it with 
     * <code>argument1</code>, <code>argument2</code> and
     * <code>argument3</code>.  Returns key if not found in resources.
     *
     * @param key the key to lookup string
     * @param argument1 first parameter to format string 
     * @param argument2 second parameter to format string 
     * @param argument3 third parameter to format string 
     * @return localized string
     * @see java.text.MessageFormat
     */
    public String getString(String key, Object argument1, Object argument2, Object argument3) {
        return getString(key, new Object[] {argument1, argument2, argument3});
    }
    /**
     * Fetches localized strings.  Returns key string array if not found
     * in resources.
     *
     * @param key the key to lookup strings
     * @return localized strings
     */
    public String[] getStringArray(String key) {
        try {
            return getBundle().getStringArray(key);
        } catch (Exception e) {
            return new String[] {key};
        }
    }
    /**
     * Fetches the resource bundle for this object's locale. Uses the default
     * locale if locale is not specified. 
     *
     * @return resource bundle
     */
    private ResourceBundle getBundle() {
        return ResourceBundle.getBundle(bundleName, locale != null 
            ? locale : Locale.getDefault());
    }
}
