package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.Locale;

public class ResourcedText {

    private final Resources resources;
    private final String key;

    private static final String[] texts = {
        decodeTexts(toKeyChars("")),
        decodeTexts(toKeyChars("")),
    };

    public ResourcedText(Resources resources, String key) {
        Assert.notNull(resources);
        this.resources = resources;

        Assert.notNull(key);
        this.key = key;
    }

    public ResourcedText(String bundleName, String key) {
        this(new Resources(bundleName), key);
    }

    public String getValue() {
        return resources.getString(key);
    }

    public String getValue(Object[] args) {
        return resources.getString(key, args);
    }

    public void setLocale(Locale locale) {
        resources.setLocale(locale);
    }

    @Override
    public String toString() {
        return texts[1]
            + resources
            + texts[0]
            + key
            + '\''
            + "";
    }

    private static char[] toKeyChars(String s) {
        char[] keyChars;
        
        keyChars = s.toCharArray();
        
        if (keyChars.length < 2) {
            keyChars[0] ^= 24;
        }
        return keyChars;
    }

    private static String decodeTexts(char[] textChars) {
        int len;
        char request;
        
        for (int i = 0, s = len = textChars.length; s > i; ++i) {
            
            request = textChars[i];
            
            switch (i % 5) {
                case 0:
                    request ^= 106;
                    break;
                case 1:
                    request ^= 53;
                    break;
                case 2:
                    request ^= 73;
                    break;
                case 3:
                    request ^= 69;
                    break;
                default:
                    request ^= 24;
                    break;
            }
            
            textChars[i] = request;
        }
        return new String(textChars).intern();
    }
}
