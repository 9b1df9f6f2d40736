package com.elrorio.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides localization and resource storing features.
 * Uses standard JDK-provided <code>ResourceBundle</code>.
 */
public class Resources {

    private final String bundleName;
    private Locale locale;
    private static final String[] strings = { xorToString(toXoredChars("")), xorToString(toXoredChars("")) };

    public Resources(String bundleName, Locale locale) {
        Assert.isValidString(bundleName);
        this.bundleName = bundleName;
        setLocale(locale);
    }

    public Resources(String bundleName) {
        this(bundleName, null);
    }

    public String getBundleName() {
        return bundleName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Object getObject(String name) {
        try {
            return getBundle().getObject(name);
        } catch (Exception e) {
            return name;
        }
    }

    public String getString(String name) {
        try {
            return getBundle().getString(name);
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Returns a localized string for the specified resource name
     * and inserts objects from the <code>objects</code> parameter
     * using <code>MessageFormat</code> syntax.
     *
     * @param name resource name.
     * @param objects a set of objects to insert into the message.
     * @return a string for the specified resource name.
     */
    public String getString(String name, Object[] objects) {
        return new MessageFormat(getString(name)).format(objects);
    }

    /**
     * @see #getString(String, Object[])
     */
    public String getString(String name, Object object) {
        return getString(name, new Object[]{ object });
    }

    /**
     * Returns localized string for the specified name, using
     * the throwable to construct a set of formatted parameters.
     * If the throwable message is <code>null</code>, throwable's
     * toString() result is set as a first formatted message parameter.
     *
     * @param name a resource name.
     * @param t a throwable.
     * @return a string for the specified resource name.
     */
    public String getString(String name, Throwable t) {
        return getString(name, new Object[] { (t.getMessage() != null) ? t.getMessage() : t.toString() });
    }

    /**
     * @see #getString(String, Object[])
     */
    public String getString(String name, Object object1, Object object2) {
        return getString(name, new Object[]{ object1, object2 });
    }
    
    /**
     * @see #getString(String, Object[])
     */
    public String getString(String name, Object object1, Object object2, Object object3) {
        return getString(name, new Object[]{ object1, object2, object3 });
    }

    /**
     * Returns an array of strings for the specified resource name,
     * obtained by splitting the resource value.
     *
     * @param name a resource name.
     * @return an array of string values.
     */
    public String[] getStringArray(String name) {
        try {
            return getString(name).split("");
        } catch (Exception e) {
            return new String[]{ name };
        }
    }

    /**
     * Returns a first character of a resource value.
     *
     * @param name a resource name.
     * @return first resource character.
     */
    public char getChar(String name) {
        return getString(name).charAt(0);
    }

    public String toString() {
        return "" + strings[1] + bundleName + '\''
                + strings[0] + locale + "";
    }

    private ResourceBundle getBundle() {
        return ResourceBundle.getBundle(bundleName, (locale != null) ? locale : Locale.getDefault());
    }

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x4e;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x34, 0x5b, 0x28, 0x35, 0x4e }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }

}
