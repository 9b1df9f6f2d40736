package com.elrorio.inet;

public class InetProtocolException extends Exception {

    private static final long serialVersionUID = -7616971153344456147L;

    /**
     * Constructs a new protocol exception with null message.
     */
    public InetProtocolException() {
        super();
    }

    /**
     * Constructs a new protocol exception with specified <tt>message</tt>.
     *
     * @param message protocol exception message
     */
    public InetProtocolException(String message) {
        super(message);
    }

    /**
     * Constructs a new protocol exception with specified <tt>message</tt> and
     * <tt>cause</tt>.
     *
     * @param message protocol exception message
     * @param cause exception cause
     */
    public InetProtocolException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new protocol exception due to <tt>cause</tt>.
     *
     * @param cause exception cause
     */
    public InetProtocolException(Throwable cause) {
        this(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
