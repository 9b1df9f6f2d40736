package com.elrorio.ftpapplet;

public class ValueHolder {

    private static String value = null;

    /**
     * Sets the value.
     */
    public static void setValue(String value) {
        ValueHolder.value = value;
    }

    /**
     * Returns the current value.
     */
    public static String getValue() {
        return value;
    }

    /**
     * Clears the current value.
     */
    public static void clearValue() {
        value = null;
    }

    /**
     * Can't instantiate the value holder directly.
     */
    private ValueHolder() {
    }
}
