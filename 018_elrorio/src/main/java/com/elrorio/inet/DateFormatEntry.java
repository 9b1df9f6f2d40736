package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateFormatEntry {

    private Date date;
    private String pattern;
    private boolean enabled;

    //region DateFormatEntry constructor

    DateFormatEntry(RecordSet owner, Date date, String pattern, boolean enabled) {
        this.owner = owner;
        this.date = date;
        this.pattern = pattern;
        this.enabled = enabled;
    }

    //endregion

    //region Getters/Setters

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isEnabled() {
        return enabled;
    }

    //endregion

    final RecordSet owner;

    public String format() {
        return new SimpleDateFormat(getPattern(), Locale.ENGLISH).format(getDate());
    }

    public String formatWithPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(getDate());
    }

}
