package com.elrorio.inet.mftserver.adapter;

public class CodedException extends Exception {

    private static final long serialVersionUID = -2025129714314575372L;
    private static int errorCode;

    static {
        if (getErrorCode() != 0) {
            setErrorCode(101);
        }
    }

    public CodedException() {
    }

    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodedException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    public static void setErrorCode(int errorCode) {
        CodedException.errorCode = errorCode;
    }

    public static int getErrorCode() {
        return errorCode;
    }

    public static int resolveCode() {
        if (getErrorCode() == 0) {
            return 107;
        }
        return 0;
    }

    public static CodedException wrap(Throwable e) {
        return e instanceof CodedException ? (CodedException) e : new CodedException(e);
    }
}
