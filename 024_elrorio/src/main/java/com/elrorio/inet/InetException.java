package com.elrorio.inet;

public class InetException extends Exception {

    /** Creates a new instance of InetException with a <code>null</code> message. */
    public InetException() { }

    /**
     * Creates a new instance of InetException.
     *
     * @param msg  error message
     */
    public InetException(String msg) { super(msg); }

    /**
     * Creates a new instance of InetException.
     *
     * @param msg   error message
     * @param cause error cause
     */
    public InetException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Creates a new instance of InetException.
     *
     * @param   cause error cause
     */
    public InetException(Throwable cause) { super(cause); }

}
