package com.elrorio.inet;

public class InetStreamException extends Exception {

    private static final long serialVersionUID = 413170975115500417L;

    /**
     * Constructs a new stream exception with null message.
     */
    public InetStreamException() {
        super();
    }

    /**
     * Constructs a new stream exception with specified <tt>message</tt>.
     *
     * @param message stream exception message
     */
    public InetStreamException(String message) {
        super(message);
    }

    /**
     * Constructs a new stream exception with specified <tt>message</tt> and
     * <tt>cause</tt>.
     *
     * @param message stream message
     * @param cause exception cause
     */
    public InetStreamException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new stream exception due to <tt>cause</tt>.
     *
     * @param cause exception cause
     */
    public InetStreamException(Throwable cause) {
        this(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
