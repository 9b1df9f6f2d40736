package com.elrorio.inet.as2.protocol;

import java.io.IOException;

public class AS2SecurityException
    extends IOException
{

    /**
     * Version id for serialization.
     */
    private static final long serialVersionUID = -8590155140091452860L;

    public AS2SecurityException()
    {
    }

    public AS2SecurityException(String message)
    {
        super(message);
    }

    public AS2SecurityException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AS2SecurityException(Throwable cause)
    {
        super(cause);
    }

}
