package com.elrorio.inet;

import java.io.IOException;

public class InetException extends IOException
{
    public InetException()
    {
    }

    public InetException(String message)
    {
        super(message);
    }

    public InetException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InetException(Throwable cause)
    {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static InetException wrap(Throwable cause)
    {
        return cause instanceof InetException ? (InetException)cause : new InetException(cause);
    }
}
