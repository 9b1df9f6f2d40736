package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.ThemeInfo;

import java.util.Locale;

public class ThemeSelection {

    public final String name;
    public final ThemeInfo theme;
    public final Locale locale;

    public ThemeSelection(String name, ThemeInfo theme, Locale locale)  {
        this.name = name;

        Assert.notNull(theme);
        this.theme = theme;

        Assert.notNull(locale);
        this.locale = locale;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' +
                strings[1] + theme +
                strings[2] + locale +
                '}';
    }

    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    // Prepares an encoded string constant; single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
