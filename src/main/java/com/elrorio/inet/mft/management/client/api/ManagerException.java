package com.elrorio.inet.mft.management.client.api;

public class ManagerException extends Exception {

    /**
     * @param cause The cause (which is saved for later retrieval by the {@link
     *              #getCause()} method).
     *
     * @return The cause itself if it already is a {@link ManagerException}, otherwise a new
     * instance of {@link ManagerException} class wrapping the exception specified via cause argument.
     */
    public static ManagerException wrap(Throwable cause) {
        return cause instanceof ManagerException ? (ManagerException) cause
          : new ManagerException(cause);
    }

    /**
     * @param message Exception message.
     */
    public ManagerException(String message) {
        super(message);
    }

    /**
     * @param cause Cause which resulted in this exception.
     */
    public ManagerException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * @param message Exception message.
     * @param cause Cause which resulted in this exception.
     */
    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void setKey(String k) {
        key = k;
    }

    public static String getKey() {
        return key;
    }

    private static String key;

    static {
        if (getKey() == null) {
            setKey("");
        }
    }

}
