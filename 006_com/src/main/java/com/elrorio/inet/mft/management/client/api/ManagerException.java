package com.elrorio.inet.mft.management.client.api;

/**
 * Exception raised by the manager subsystem.
 */
public class ManagerException extends Exception {

    private static int state;

    // Sets the state to 4 when it is still unset.
    static {
        if (checkState() == 0) {
            setState(4);
        }
    }

    public static ManagerException wrap(final Throwable cause) {
        return cause instanceof ManagerException
            ? (ManagerException) cause
            : new ManagerException(cause);
    }

    public ManagerException(String message) {
        super(message);
    }

    public ManagerException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void setState(int state) {
        ManagerException.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int checkState() {
        if (getState() == 0) {
            return 10;
        }
        return 0;
    }

}
