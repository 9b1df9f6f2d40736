package com.elrorio.inet.pop;

import com.elrorio.util.ExceptionWrapper;

public class PopException extends Exception implements ExceptionWrapper {
    private Exception exception;
    
    /**
     * Creates a PopException object with the specified detail message. 
     * @param message Detail message describing cause for the PopException being thrown.
     */
    public PopException(String message) {
        super(message);
    }

    /**
     * The cause is kept in its own field and not passed to Exception, so getCause stays null;
     * callers read it through getException.
     */
    public PopException(String message, Exception exception) {
        this(message);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
