package com.elrorio.compress;

public class CompressionException
extends Exception {
    private static String[] strings;

    public CompressionException() {
    }

    public CompressionException(String string) {
        super(string);
    }

    public CompressionException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public CompressionException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void setStrings(String[] stringArray) {
        strings = stringArray;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        if (CompressionException.getStrings() == null) {
            CompressionException.setStrings(new String[5]);
        }
    }
}
