/*
 * Checked exception for MIME failures that can carry an underlying exception, kept in its own
 * field and returned by getException.
 */
package com.elrorio.inet.mime;

import com.elrorio.util.ExceptionWrapper;

public class MimeException extends Exception implements ExceptionWrapper {
    private Exception exception;

    public MimeException(String message) {
        super(message);
    }

    public MimeException(String message, Exception cause) {
       this(message);
       exception = cause;
    }

    public Exception getException() {
        return exception;
    }

}
