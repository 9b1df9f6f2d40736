package com.elrorio.inet;

import java.io.IOException;

public class WrappedIOException2 extends IOException
{
    public static WrappedIOException2 rethrow(Throwable cause)
        throws WrappedIOException2
    {
        throw cause instanceof WrappedIOException2
            ? (WrappedIOException2)cause
            : new WrappedIOException2(cause);
    }

    public WrappedIOException2()
    {
        super();
    }

    public WrappedIOException2(String message)
    {
        super(message);
    }

    public WrappedIOException2(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }

    public WrappedIOException2(Throwable cause)
    {
        initCause(cause);
    }
}
