package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.util.Locale;

public final class ThemeSettings {

    private ThemeInfo theme;
    private Locale locale;
    private static final String[] labels = new String[] {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    public ThemeSettings(ThemeInfo theme, Locale locale) {
        this.theme = theme;
        this.locale = locale;
    }

    public ThemeSettings() {
        this(null, null);
    }

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setTheme(ThemeInfo theme) {
        Assert.notNull(theme);
        this.theme = theme;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        Assert.notNull(locale);
        this.locale = locale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ThemeSettings that = (ThemeSettings) o;

        if (!locale.equals(that.locale)) {
            return false;
        }
        if (!theme.equals(that.theme)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = theme.hashCode();
        result = 31 * result + locale.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1]);
        sb.append(theme);
        sb.append(labels[0]);
        sb.append(locale);
        sb.append('}');
        return sb.toString();
    }

// Decodes an obfuscated string constant.
private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if(result.length < 2)
        result[0] ^= 15;
    return result;
}

private static String decodeXor(char[] arr) {
    char[] result = arr;
    for(int i = 0, len = result.length; i < len; i++)
        result[i] ^= i %5 == 0 ? 50 
            : i % 5 == 1 ? 26
            : i % 5 == 2 ? 28
            : i % 5 == 3 ? 62
            : 15 ;
    return new String(result).intern();
}
	public static int counter;
}
