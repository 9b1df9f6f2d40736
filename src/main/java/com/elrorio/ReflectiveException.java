package com.elrorio;

public class ReflectiveException extends Exception {

    /*============== State properties ===*/

    private static int[] table = null;

    /*============== Initialization =====*/

    static {
        if (getTable() != null) setTable(new int[4]);
    }

    /*============== Constructors =======*/

    public ReflectiveException() {
    }

    public ReflectiveException(String msg) {
        super(msg);
    }

    public ReflectiveException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ReflectiveException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setTable(int[] ia) {
        table = ia;
    }

    public static int[] getTable() {
        return table;
    }

}
