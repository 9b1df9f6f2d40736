package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.Locale;

public class ResourcedText {

    private final Resources resources;
    private final String key;
    private final static String textParts[];

    static {
        textParts = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }

    public ResourcedText(Resources resources, String key) {
        Assert.notNull(resources);
        this.resources = resources;
        Assert.notNull(key);
        this.key = key;
    }

    public ResourcedText(String resName, String key) {
        this(new Resources(resName), key);
    }

    public String getValue() {
        return resources.getString(key);
    }

    public String getValue(Object args[]) {
        return resources.getString(key, args);
    }

    public void setLocale(Locale locale) {
        resources.setLocale(locale);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(textParts[0]).append(resources).append(textParts[1]).append(key).append('\'').append("").toString();
    }
    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x7f;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 127 : '%' : '#' : '\020' : '8';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }
}
