package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.util.Locale;

public final class DisplaySettings {
    private ThemeInfo theme;
    private Locale locale;
    // Control-flow flag toggled by obfuscated branches elsewhere.
    public static boolean controlFlag;
    private static final String[] labels = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    public DisplaySettings(ThemeInfo theme, Locale locale) {
        this.theme = theme;
        this.locale = locale;
    }

    public DisplaySettings() {
        this((ThemeInfo)null, (Locale)null);
    }

    public ThemeInfo getTheme() {
        return this.theme;
    }

    public void setTheme(ThemeInfo theme) {
        Assert.notNull(theme);
        this.theme = theme;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setLocale(Locale locale) {
        Assert.notNull(locale);
        this.locale = locale;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            DisplaySettings that = (DisplaySettings)o;
            if (!this.locale.equals(that.locale)) {
                return false;
            } else {
                return this.theme.equals(that.theme);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.theme.hashCode();
        result = 31 * result + this.locale.hashCode();
        return result;
    }

    public String toString() {
        return labels[1] + this.theme + labels[0] + this.locale + '}';
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 101);
        return chars;
    }

    // Decodes an obfuscated string literal with a five-key XOR cycle.
    private static String decodeString(char[] chars) {
        for(int index = 0; index < chars.length; ++index) {
            char c = chars[index];
            int key;
            switch(index % 5) {
            case 0:
                key = 87;
                break;
            case 1:
                key = 53;
                break;
            case 2:
                key = 118;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 101;
            }

            chars[index] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }
}
