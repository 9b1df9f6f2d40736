package com.elrorio.util.net;

import java.io.IOException;

public class ConnectionException extends IOException
{
    // Variables --------------------------------------------------------------
    public static boolean enabled = false;
    
    // Constructors -----------------------------------------------------------
    public ConnectionException()
    {
    }

    public ConnectionException(final String message)
    {
        super(message);
    }

    public ConnectionException(final String message, final Throwable cause)
    {
        super(message);
        initCause(cause);
    }

    public ConnectionException(final Throwable cause)
    {
        initCause(cause);
    }
}
