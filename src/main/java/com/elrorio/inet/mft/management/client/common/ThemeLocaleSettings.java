package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.util.Locale;

public final class ThemeLocaleSettings {

    private ThemeInfo theme;
    private Locale locale;
    public static boolean guard;
    private static final String[] strings = new String[]{decryptString(toKeyChars("")), decryptString(toKeyChars(""))};

    public ThemeLocaleSettings(ThemeInfo theme, Locale locale) {
        this.theme = theme;
        this.locale = locale;
    }

    public ThemeLocaleSettings() {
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ThemeLocaleSettings that = (ThemeLocaleSettings) obj;
        return locale.equals(that.locale) && theme.equals(that.theme);
    }

    @Override
    public int hashCode() {
        int result = theme.hashCode();
        result = 31 * result + locale.hashCode();
        return result;
    }


    @Override
    public String toString() {
        return strings[1] + theme + strings[0] + locale + '}';
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 'X');
        }
        return keyChars;
    }

    private static String decryptString(char[] s) {
        char[] retval = s;
        for (int i = 0, c = (retval = retval).length; c > i; ++i) {
            retval[i] = (char) ((int) retval[i] ^ "Xz\u000e\u0017X".toCharArray()[i % 5]);
        }
        return new String(retval).intern();
    }
}
