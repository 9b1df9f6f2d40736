package com.elrorio.inet.ssh;

/**
 * General Ssh-related exception.
 */
public class SshException extends Exception {

    private static final long serialVersionUID = 7563401463035256135L;

    /**
     * Wraps a {@link Throwable} instance in an SshException if it is not an
     * instance of one.
     *
     * @param t The {@link Throwable} instance to be wrapped in an SshException.
     * @return The resulting SshException.
     */
    public static SshException wrap(Throwable t) {
        return (t instanceof SshException) ? (SshException) t : new SshException(t);
    }

    /**
     * Constructs an SshException with no detail message.
     */
    public SshException() {
    }

    /**
     * Constructs an SshException with the specified detail message.
     *
     * @param s the detail message
     */
    public SshException(String s) {
        super(s);
    }

    /**
     * Constructs an SshException with the specified detail message and cause.
     *
     * @param s     the detail message
     * @param cause throwable which caused the exception.
     */
    public SshException(String s, Throwable cause) {
        super(s, cause);
    }

    public SshException(Throwable t) {
        super((t.getMessage() != null) ? t.getMessage() : t.toString(), t);
    }
}
