/*
 * Checked exception for SMTP failures that can carry an underlying exception, which getException
 * returns; it returns null when the one-argument constructor is used.
 */
package com.elrorio.inet.smtp;

import com.elrorio.util.ExceptionWrapper;

public class SmtpException extends Exception implements ExceptionWrapper {

    private Exception exception;

    public SmtpException(String message) {
        super(message);
    }

    public SmtpException(String message, Exception exception) {
        this(message);
        this.exception = exception;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
