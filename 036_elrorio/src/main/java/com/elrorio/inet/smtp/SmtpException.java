package com.elrorio.inet.smtp;

import com.elrorio.util.NestedException;

/**
 * SMTP exception.
 */
public class SmtpException extends Exception implements NestedException {
    private Exception e = null;

    /**
     * Constructs an SmtpException with the specified error string.
     *
     * @param msg String The error string
     */
    public SmtpException(String msg) {
        super(msg);
    }

    /**
     * Constructs an SmtpException with the specified nested exception.
     *
     * @param msg String The error string
     * @param e Exception Nested exception causing this exception.
     */
    public SmtpException(String msg, Exception e) {
        this(msg);
        this.e = e;
    }

    /**
     * Gets the nested exception that caused this exception.
     *
     * @return Exception The nested exception.
     */
    @Override
    public Exception getException() {
        return e;
    }

}
