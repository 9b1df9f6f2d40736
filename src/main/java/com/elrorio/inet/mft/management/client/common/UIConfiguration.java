/*
 * Mutable pair of UI theme and locale with value equality. The no-argument constructor leaves both
 * null, while the setters reject null, so an instance built through the setters has both set.
 */
package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.util.Locale;

public final class UIConfiguration {
    private ThemeInfo theme;
    private Locale locale;

    public UIConfiguration(ThemeInfo theme, Locale language) {
        this.theme = theme;
        this.locale = language;
    }

    public UIConfiguration() {
        this(null, null);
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

    /**
     * Both equals and hashCode dereference this instance's locale and theme, so calling them while
     * either is null throws NullPointerException.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) return false;
        UIConfiguration that = (UIConfiguration) obj;

        return (this.locale.equals(that.locale) && this.theme.equals(that.theme));

    }

    public int hashCode() {
        // Example: a theme hash of 2 and a locale hash of 5 give 31 * 2 + 5 = 67.
        int result = this.theme.hashCode();
        result = 31 * result + this.locale.hashCode();
        return result;
    }
}
