package com.elrorio.inet.mft.subsystems.authentication;

public class AuthenticationSubsystemException extends Exception {

    private static int[] cachedInts;

    static {
        if (getCachedInts() != null) {
            setCachedInts(new int[1]);
        }
    }

    public static AuthenticationSubsystemException wrap(Throwable throwable) {
        return throwable instanceof AuthenticationSubsystemException
                ? (AuthenticationSubsystemException) throwable : new AuthenticationSubsystemException(throwable);
    }


    public AuthenticationSubsystemException() {
    }

    public AuthenticationSubsystemException(String message) {
        super(message);
    }

    public AuthenticationSubsystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationSubsystemException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public AuthenticationSubsystemException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setCachedInts(int[] ints) {
        cachedInts = ints;
    }

    public static int[] getCachedInts() {
        return cachedInts;
    }
}
