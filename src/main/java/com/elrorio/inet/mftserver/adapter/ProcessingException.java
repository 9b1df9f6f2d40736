/*
 * Checked exception with four standard constructors; the cause-only one falls back to the cause's
 * toString when its message is null.
 */
package com.elrorio.inet.mftserver.adapter;

public class ProcessingException extends Exception {

    public ProcessingException() {
        super();
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessingException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
