package com.elrorio.inet.ssh.connection;

import java.io.IOException;

/**
 * Signals either an unexpected result from peer or an
 * unexpected internal failure.
 *
 */
public class ConnectionException extends IOException {

    
    private Exception reason;

    public ConnectionException() {
    }

    public ConnectionException(String s) {
        super(s);
    }
   
    /**
     * Takes its message from the wrapped exception and keeps that exception for getReason(). A
     * null argument throws NullPointerException.
     */
    public ConnectionException(Exception exception) {
        this( exception.getMessage() );
        this.reason = exception;
    }

    public Exception getReason() {
        return reason;
    }
}
