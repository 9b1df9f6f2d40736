package com.elrorio.inet.mftserver.adapter;

public class ArrayStateException extends Exception {

    private static int[] codes;

    static {
        if (getCodes() == null) {
            setCodes(new int[5]);
        }
    }

    public ArrayStateException() {
    }

    public ArrayStateException(String message) {
        super(message);
    }

    public ArrayStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public ArrayStateException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    public static void setCodes(int[] codes) {
        ArrayStateException.codes = codes;
    }

    public static int[] getCodes() {
        return codes;
    }
}
