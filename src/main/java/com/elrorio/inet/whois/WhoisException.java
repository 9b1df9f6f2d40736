package com.elrorio.inet.whois;

import com.elrorio.util.ExceptionWrapper;

/**
 * una Eccezione sempre lanciata dalla classe Whois
 * mediante ogni operazione,
 * se un occorrenza di errore accade su ogni operazione operation.
 * An Exception is always thrown from the Whois class by any
 * specific operation ifan error occurrence happens on an
 * operation attempt.
 */
public class WhoisException extends Exception implements ExceptionWrapper {

    /**
     * null when built from a message alone. It is kept apart from Throwable's cause.
     */
    private Exception exception;

    public WhoisException(String message) {
        super(message);
    }

    public WhoisException(String message, Exception exception) {
        this(message);
        this.exception = exception;
    }

    /* (non-Javadoc)
     * @see com.elrorio.util.ExceptionWrapper#getException()
     */
    public Exception getException() {
        return exception;
    }

}
