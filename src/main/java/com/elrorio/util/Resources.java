package com.elrorio.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p/>
 * An abstract-like base class that can be extended to provide a standard way of
 * retrieving resources from resource bundles.
 */
public class Resources {
    /**
     * These variables define the name of the resources bundle and the
     * directory in which the resource bundle is contained.
     */
    private final String bundleName;
    private final String bundleDir;
    private Locale locale;

    /**
     * Constructs a new Resources object.
     *
     * @param bundleName the name of the resource bundle
     * @param locale     the locale and variant for this resource
     */
    public Resources(String bundleName, Locale locale) {
        Assert.isValidString(bundleName);
        this.bundleName = bundleName;
        bundleDir = bundleName.substring(0, bundleName.lastIndexOf("") + 1).replace("", "");
        setLocale(locale);
    }

    /**
     * Constructs a new Resources object.
     *
     * @param bundleName the name of the resource bundle
     */
    public Resources(String bundleName) {
        this(bundleName, null);
    }

    /**
     * Returns the bundle name.
     *
     * @return the name of the resource bundle
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * Returns the directory in which the resource bundle resides.
     *
     * @return the directory in which the resource bundle resides.
     */
    public String getBundleDir() {
        return bundleDir;
    }

    /**
     * Returns the locale used in this bundle.
     *
     * @return the locale of the resource bundle
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Sets the locale used in this bundle.
     *
     * @param locale the locale of the resource bundle
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean contains(String key) {
        try {
            getBundle().getObject(key);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Retrieves the object referred to by the given key.
     * If this key is not found, it returns the key instead.
     * No exceptions are thrown.
     *
     * @param key the key to find in the bundle
     * @return the associated object
     */
    public Object getObject(String key) {
        try {
            return getBundle().getObject(key);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Retrieves the string referred to by the given key.
     * If this key is not found, it returns the key instead.
     * No exceptions are thrown.
     *
     * @param key the key to find in the bundle
     * @return the string
     */
    public String getString(String key) {
        try {
            return getBundle().getString(key);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Retrieves the string referred to by the given key.
     * If this key is not found, it returns the key instead.
     * If the string contains placeholders, they are replaced by
     * the arguments.
     * <p/>
     * No exceptions are thrown.
     *
     * @param key  the key to find in the bundle
     * @param args the arguments to replace any placeholders in the string
     * @return the string
     */
    public String getString(String key, Object... args) {
        return new MessageFormat(getString(key)).format(args);
    }

    /**
     * Retrieves the string referred to by the given key.
     * If this key is not found, it returns the key instead.
     * If the string contains placeholders, they are replaced by
     * the arguments.
     * <p/>
     * No exceptions are thrown.
     *
     * @param key   the key to find in the bundle
     * @param value the arguments to replace any placeholders in the string
     * @return the string
     */
    public String getString(String key, Object value) {
        return getString(key, new Object[]{value});
    }

    /**
     * Retrieves the string referred to by the given key, using the throwable's message
     * as the argument if it is not null, or the throwable itself otherwise.
     *
     * @param key   the key to find in the bundle
     * @param value the throwable whose message replaces the placeholder in the string
     * @return the string
     */
    public String getString(String key, Throwable value) {
        return getString(key, new Object[]{value.getMessage() != null ? value.getMessage() : value.toString()});
    }

    /**
     * Retrieves the string referred to by the given key.
     * If this key is not found, it returns the key instead.
     * If the string contains placeholders, they are replaced by
     * the arguments.
     * <p/>
     * No exceptions are thrown.
     *
     * @param key    the key to find in the bundle
     * @param value1 the first argument used to replace any placeholders in the string
     * @param value2 the second argument used to replace any placeholders in the string
     * @return the string
     */
    public String getString(String key, Object value1, Object value2) {
        return getString(key, new Object[]{value1, value2});
    }

    /**
     * Retrieves the string referred to by the given key.
     * If this key is not found, it returns the key instead.
     * If the string contains placeholders, they are replaced by
     * the arguments.
     * <p/>
     * No exceptions are thrown.
     *
     * @param key    the key to find in the bundle
     * @param value1 the first argument used to replace any placeholders in the string
     * @param value2 the second argument used to replace any placeholders in the string
     * @param value3 the third argument used to replace any placeholders in the string
     * @return the string
     */
    public String getString(String key, Object value1, Object value2, Object value3) {
        return getString(key, new Object[]{value1, value2, value3});
    }

    /**
     * Retrieves the string array referred to by the given key.
     * If this key is not found, it returns just the key.
     *
     * @param key the key to find in the bundle
     * @return the string array
     */
    public String[] getStringArray(String key) {
        try {
            return getString(key).split("");
        } catch (Exception e) {
            return new String[]{key};
        }
    }

    /**
     * Retrieves the first character of the string referred to by the given key.
     *
     * @param key the key to find in the bundle
     * @return the first character of the string
     */
    public char getChar(String key) {
        return getString(key).charAt(0);
    }

    /**
     * Retrieves the icon referred to by the given key.
     * If the resource is not found, it returns null instead.
     *
     * @param key the key to find in the bundle
     * @return the icon
     */
    public Icon getIcon(String key) {
        URL url = getResource(getString(key));
        return (url != null) ? new ImageIcon(url) : null;
    }

    /**
     * Replaces placeholder tokens in the given string for use in HTML.
     *
     * @param source a string to parse
     * @return the filtered string
     */
    public String prepareHTML(String source) {
        return source.replace("", encodedStrings[2]).replace("", encodedStrings[3]);
    }

    public String toString() {
        return new StringBuffer().append(encodedStrings[1]).append(bundleName).append('\'').append(encodedStrings[0]).append(locale).append("").toString();
    }

    private ResourceBundle getBundle() {
        return ResourceBundle.getBundle(bundleName, (locale != null) ? locale : Locale.getDefault());
    }

    private URL getResource(String filename) {
        if ((filename != null) && (!filename.startsWith(""))) {
            filename = "" + getBundleDir() + filename;
        }
        return getClass().getResource(filename);
    }

    private static final String[] encodedStrings = {xorDecodeString(decodeChars("")), xorDecodeString(decodeChars("")), xorDecodeString(decodeChars("")), xorDecodeString(decodeChars(""))};

    // Decodes the XOR-encoded string constants
    private static char[] decodeChars(String s) {
        char oc[] = s.toCharArray();
        if (oc.length < 2) oc[0] ^= 104;
        return oc;
    }

    private static String xorDecodeString(char[] oc) {
        int i = 0;
        char dc[] = oc;

        for (int l = dc.length; i < l; i++) dc[i] ^= (i % 5 == 0 ? 60 : i % 5 == 1 ? 105 : i % 5 == 2 ? 49 : i % 5 == 3 ? 36 : 104);

        return new String(dc).intern();
    }

}
