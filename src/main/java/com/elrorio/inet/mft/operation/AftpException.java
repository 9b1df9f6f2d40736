package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class AftpException extends Exception {

    private static final long serialVersionUID = -9213254224529505617L;
    private static String[] names = null;

    static {
        // Ensures the names holder is initialised
        if (getNames() == null) {
            setNames(new String[2]);
        }
    }

    /**
     * Wraps the given exception, if not already of the required operation exception class.
     *
     * @param e the exception to be wrapped
     *
     * @return the exception, wrapped in an aftp exception, if it's not
     * already of the required type
     */
    public static AftpException wrap(Throwable e) {
        return e instanceof AftpException ? (AftpException) e : new AftpException(e);
    }

    public AftpException() {
        super();
    }

    public AftpException(String message) {
        super(message);
    }

    public AftpException(String message, Throwable cause) {
        super(message, cause);
    }

    public AftpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        if (Parameters.getFlags() != null) {
            setNames(new String[1]);
        }
    }

    /**
     * Set the names
     *
     * @param names the names
     */
    public static void setNames(String[] names) {
        AftpException.names = names;
    }

    /**
     * Gets the names
     *
     * @return the names
     */
    public static String[] getNames() {
        return names;
    }
}
