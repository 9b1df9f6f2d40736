package com.elrorio.inet.mft.transport.web;

import com.elrorio.util.event.AbstractEvent;

public class SortDefinition$Mutable implements SortDefinition {

    private String property;

    private boolean ignoreCase;

    private boolean ascending;

    public static boolean fallbackCompare;

    public SortDefinition$Mutable(String property, boolean ignoreCase, boolean ascending) {
        boolean fallback = fallbackCompare;
        setProperty(property);
        setIgnoreCase(ignoreCase);
        setAscending(ascending);
        if (AbstractEvent.counter != 0) {
            fallbackCompare = !fallback;
        }
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property != null ? property : "";
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }
}
