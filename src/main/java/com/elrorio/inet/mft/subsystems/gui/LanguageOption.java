package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.NamedValue;

import java.util.Locale;

public class LanguageOption {

    public final String name;
    public final NamedValue component;
    public final Locale locale;
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode("") };
    }

    public LanguageOption(String name, NamedValue component, Locale locale) {
        this.name = name;
        Preconditions.checkNotNull(component);
        this.component = component;
        Preconditions.checkNotNull(locale);
        this.locale = locale;
    }

    public String toString() {
        return (new StringBuilder(strings[2]))
                .append(name).append('\'')
                .append(strings[1]).append(component)
                .append(strings[0]).append(locale)
                .append('}')
                .toString();
    }

    // Restores an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
