package com.elrorio.inet.dns;

import com.elrorio.util.ExceptionWrapper;

/**
 * Used to indicate that something went wrong in a DNS request.
 * @see Dns
 */
public class DnsException extends Exception implements ExceptionWrapper {
    
    /**
     * Holds the cause returned by getException. Only the message is passed to the superclass.
     */
    private Exception exception;

    public DnsException(String msg) {
        super(msg);
    }
    
    /**
     * Constructs an instance of this class with a description and a cause.
     * @param message A long description of the exception thrown.
     * @param e The exception that caused this one.
     */
    public DnsException(String message, Exception e) {
        this(message);
        this.exception = e;
    }

    public Exception getException() {
        return exception;
    }
}
