package com.elrorio.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The <code>Resources</code> provides abstract access to resource bundle.
 */
public class Resources {
    private final String bundleName;
    private final String bundleDir;
    private Locale locale;

    public Resources(String bundleName, Locale locale) {
        Assert.isValidString(bundleName);
        this.bundleName = bundleName;
        bundleDir = bundleName.substring(0, bundleName.lastIndexOf("") + 1).replace("", "");
        setLocale(locale);
    }

    public Resources(String bundleName) {
        this(bundleName, null);
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleDir() {
        return bundleDir;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Object getObject(String key) {
        try {
            return getBundle().getObject(key);
        } catch (Exception e) {
            return key;
        }
    }

    public String getString(String key) {
        try {
            ResourceBundle bundle = getBundle();
            return bundle.getString(key);
        } catch (Exception e) {
            return key;
        }
    }

    public String getString(String key, Object... args) {
        return new MessageFormat(getString(key)).format(args);
    }

    public String getString(String key, Object arg) {
        return getString(key, new Object[]{arg});
    }

    public String getString(String key, Throwable cause) {
        return getString(key, new Object[]{cause.getMessage() != null ? cause.getMessage() : cause.toString()});
    }

    public String getString(String key, Object arg1, Object arg2) {
        return getString(key, new Object[]{arg1, arg2});
    }

    public String getString(String key, Object arg1, Object arg2, Object arg3) {
        return getString(key, new Object[]{arg1, arg2, arg3});
    }

    public String[] getStringArray(String key) {
        try {
            return getString(key).split("");
        } catch (Exception e) {
            return new String[]{key};
        }
    }

    public char getChar(String key) {
        return getString(key).charAt(0);
    }

    public Icon getIcon(String key) {
        URL resource = getResource(getString(key));
        return resource != null ? new ImageIcon(resource) : null;
    }

    public String prepareHTML(String s) {
        return s.replace("", resourceMessages[3]).replace("", resourceMessages[2]);
    }

    @Override
    public String toString() {
        return resourceMessages[0] + bundleName + '\'' + resourceMessages[1] + locale + "";
    }

    private ResourceBundle getBundle() {
        return ResourceBundle.getBundle(bundleName, locale != null ? locale : Locale.getDefault());
    }

    private URL getResource(String name) {
        if (name != null && !name.startsWith(""))
            name = "" + getBundleDir() + name;
        return getClass().getResource(name);
    }


    private static final String[] resourceMessages = {

   /*0*/                                                             decryptToString(stringToChars("")),
   /*1*/                                                             decryptToString(stringToChars("")),
   /*2*/                                                             decryptToString(stringToChars("")),
   /*3*/                                                             decryptToString(stringToChars(""))
    };
    private static char[] stringToChars(String value) {
        final int m = 91;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {63,67,85,120,91};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
