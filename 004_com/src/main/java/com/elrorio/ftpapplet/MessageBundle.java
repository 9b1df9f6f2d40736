package com.elrorio.ftpapplet;

import java.applet.Applet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wrapper class for a ResourceBundle for messages.
 */
public class MessageBundle {
    private ResourceBundle bundle;

    Applet applet = null;

    /**
     * Creates a message bundle for a specified bundle name and language. If a language
     * code is given, it becomes the default locale.
     * 
     * @param urlString
     *            The base name of the resource bundle.
     * @param langCode
     *            A language code to use for the locale, or null for the default.
     */
    public MessageBundle(String urlString, String langCode) {
        this(null, urlString, langCode);
    }

    /**
     * Creates a message bundle for a specified bundle name and language. If a language
     * code is given, it becomes the default locale.
     * 
     * @param applet
     * @param urlString
     *            The base name of the resource bundle.
     * @param langCode
     *            A language code to use for the locale, or null for the default.
     */
    public MessageBundle(Applet applet, String urlString, String langCode) {
        this.applet = applet;

        if (langCode != null && !langCode.trim().isEmpty()) {
            Locale.setDefault(new Locale(langCode));
        }
        bundle = ResourceBundle.getBundle(urlString, new PropertyBundleControl(this));
    }

    /**
     * Returns a message from the bundle.
     * 
     * @param messageKey
     *            A key into the bundle for a particular <code>message</code> value.
     * @return The message text found at messageKey.
     */
    public String getString(String messageKey) {
        return bundle.getString(messageKey);
    }

    public String getStringOrDefault(String messageKey, String defaultVal) {
        String msg;
        try {
            msg = bundle.getString(messageKey);
        } catch (MissingResourceException e) {
            msg = null;
        }
        if (msg != null) {
            return msg;
        }
        return defaultVal;
    }
}
