/*
 * Checked exception with one static code shared by every instance instead of stored per throw;
 * resolveCode maps that code to 39 when it is zero and to 0 otherwise.
 */
package com.elrorio.inet.mftserver.adapter;

public class CodedException extends Exception {

    private static int code = 43;

    public static int resolveCode() {
        // Starting from 43, this yields 0 until setCode(0) is called.
        return getCode() == 0 ? 39 : 0;
    }

    public CodedException() {
    }

    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static int getCode() {
        return code;
    }

    public static void setCode(int code) {
        CodedException.code = code;
    }

}
