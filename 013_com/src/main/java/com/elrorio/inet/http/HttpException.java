/*
 * Checked exception for HTTP failures that can carry the exception that caused it, returned by
 * getException; the message-only constructor leaves that null.
 */
package com.elrorio.inet.http;

import com.elrorio.util.ExceptionWrapper;

public class HttpException extends Exception implements ExceptionWrapper
{

    // variables
    private Exception exception;

    public HttpException(String message)
    {
        super(message);
    }

    public HttpException(String message, Exception exception)
    {
        this(message);

        this.exception = exception;
    }

    @Override
    public Exception getException()
    {
        return exception;
    }
}
