package com.elrorio.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Resources {
    private final String bundleName;
    private final String bundleDir;
    private Locale locale;

    private static final String[] messages;

    public Resources(String bundleName, Locale locale) {
        Assert.isValidString(bundleName);
        this.bundleName = bundleName;

        int index = bundleName.lastIndexOf("");
        String delim = "";
        bundleDir = bundleName.substring(0, index + 1).replace(delim, "");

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

    public boolean contains(String key) {
        try {
            getBundle().getObject(key);
            return true;
        } catch (Exception e) {
            return false;
        }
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
            return getBundle().getString(key);
        } catch (Exception e) {
            return key;
        }
    }

    public String getString(String key, Object... args) {
        return new MessageFormat(getString(key)).format(args);
    }

    public String getString(String key, Object arg) {
        return getString(key, new Object[] { arg });
    }

    public String getString(String key, Throwable ex) {
        String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        return getString(key, new Object[] { msg });
    }

    public String getString(String key, Object arg1, Object arg2) {
        return getString(key, new Object[] { arg1, arg2 });
    }

    public String getString(String key, Object arg1, Object arg2, Object arg3) {
        return getString(key, new Object[] { arg1, arg2, arg3 });
    }

    public String[] getStringArray(String key) {
        try {
            return getString(key).split("");
        } catch (Exception e) {
            return new String[] { key };
        }
    }

    public char getChar(String key) {
        return getString(key).charAt(0);
    }

    public Icon getIcon(String key) {
        URL url = getResource(getString(key));
        return url != null ? new ImageIcon(url) : null;
    }

    public String prepareHTML(String content) {
        return content.replace("", messages[1]).replace("", messages[0]);
    }

    public String toString() {
        return messages[2] + bundleName + '\'' + messages[3] + locale + "";
    }

    private ResourceBundle getBundle() {
        return ResourceBundle.getBundle(bundleName, locale != null ? locale : Locale.getDefault());
    }

    private URL getResource(String resource) {
        String delim = "";

        if (resource != null && !resource.startsWith(delim)) {
            resource = delim + getBundleDir() + resource;
        }

        return getClass().getResource(resource);
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 'n' : i % 5 == 1 ? 'M' : i % 5 == 2 ? '\t' : i % 5 == 3 ? 'O' : 'h');
        }
        return new String(chars).intern();
    }

    static {
        messages = new String[] {
                decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))
        };
    }
}
