/*
 * Exception whose getException returns the exception it wraps, or null when built from a message
 * alone.
 */
package com.elrorio.inet.http;

import com.elrorio.util.ExceptionWrapper;

public class HttpException extends Exception implements ExceptionWrapper {

    private Exception e;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(String msg, Exception e) {
        this(msg);
        this.e = e;
    }

    public Exception getException() {
        return e;
    }
}
