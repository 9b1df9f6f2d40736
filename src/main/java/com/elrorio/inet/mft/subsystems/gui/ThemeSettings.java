package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.ThemeInfo;

import java.util.Locale;

public class ThemeSettings {
    public final String name;
    public final ThemeInfo theme;
    public final Locale locale;
    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ThemeSettings(String name, ThemeInfo theme, Locale locale) {
        this.name = name;
        Assert.notNull(theme);
        this.theme = theme;
        Assert.notNull(locale);
        this.locale = locale;
    }

    @Override
    public String toString() {
        return strings[0] + this.name  + '\'' + strings[1]+ this.theme + strings[2] + this.locale + '}';
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '$';
        }

        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= (char) (i % 5 == 3 ? 'q'

                : (i % 5 == 0 ? '\u001a' : (i % 5 == 1 ? '\t' : (i % 5 == 2 ? 'j' : '$'))));
        }

        return (new String(chars)).intern();
    }
}
