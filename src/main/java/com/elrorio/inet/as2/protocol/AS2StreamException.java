package com.elrorio.inet.as2.protocol;

import java.io.IOException;

public class AS2StreamException
    extends IOException
{

    /**
     * Version id for serialization.
     */
    private static final long serialVersionUID = -5986873743936423837L;

    public AS2StreamException()
    {
    }


    public AS2StreamException(String message)
    {
        super(message);
    }


    public AS2StreamException(String message, Throwable cause)
    {
        super(message, cause);
    }


    public AS2StreamException(Throwable cause)
    {
        super(cause);
    }

}
