package com.elrorio.inet;

public class InetClientException extends Exception {

    private static final long serialVersionUID = 6404207467612415983L;

    /**
     * Constructs a new client exception with null message.
     */
    public InetClientException() {
        super();
    }

    /**
     * Constructs a new client exception with specified <tt>message</tt>.
     *
     * @param message client exception message
     */
    public InetClientException(String message) {
        super(message);
    }

    /**
     * Constructs a new client exception with specified <tt>message</tt> and
     * <tt>cause</tt>.
     *
     * @param message client exception message
     * @param cause exception cause
     */
    public InetClientException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new client exception due to <tt>cause</tt>.
     *
     * @param cause exception cause
     */
    public InetClientException(Throwable cause) {
        this(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
