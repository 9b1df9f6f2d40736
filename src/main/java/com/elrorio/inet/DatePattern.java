package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class holding date and its pattern.
 */
class DatePattern {
    private Date date;

    private String pattern;

    private boolean enabled;

    private DatePattern(Date date, String pattern, boolean enabled) {
        this.date = date;
        this.pattern = pattern;
        this.enabled = enabled;
    }

    /**
     * Return date.
     *
     * @return date
     */
    public Date getDate() {
        return date;
    }

    /**
     * Sets date value.
     *
     * @param date date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns date pattern.
     *
     * @return date pattern
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets pattern value.
     *
     * @param pattern pattern to set
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Checks whether current pattern is enabled.
     *
     * @return {@code true} if pattern is enabled, otherwise - {@code false}
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Formats date with current pattern.
     *
     * @return formatted string
     */
    public String format() {
        return new SimpleDateFormat(getPattern(), Locale.ENGLISH).format(getDate());
    }

    /**
     * Formats date with specified pattern.
     *
     * @param pattern string pattern to format date with
     * @return formatted string
     */
    public String formatWith(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(getDate());
    }
}
