package com.elrorio.inet.ssh;

/**
 * Signals a thrown exception whilst processing an ssh session.
 */
public class SshException extends Exception {

    private static final long serialVersionUID = 7563401463035256135L;

    public static SshException wrap(Throwable throwable) {
        int[] flags = SshScriptEvent.getFlags();
        Throwable result = throwable;
        if (flags == null && !(result instanceof SshException)) {
            return new SshException(throwable);
        }
        return (SshException) result;
    }

    /**
     * Default constructor.
     */
    public SshException() {}

    /**
     * Creates a new exception.
     *
     * @param msg a string describing the nature of the exception.
     */
    public SshException(String msg) {
        super(msg);
    }

    /**
     * Creates a new exception.
     *
     * @param msg    a string describing the nature of the exception.
     * @param cause the exception's root cause.
     */
    public SshException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Creates a new exception.
     *
     * @param cause the exception's root cause.
     */
    public SshException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
