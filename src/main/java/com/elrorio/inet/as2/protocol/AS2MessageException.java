package com.elrorio.inet.as2.protocol;

import java.io.IOException;

public class AS2MessageException
    extends IOException
{

    /**
     * Version id for serialization.
     */
    private static final long serialVersionUID = 4120493734794057210L;

    public AS2MessageException()
    {
    }


    public AS2MessageException(String message)
    {
        super(message);
    }


    public AS2MessageException(String message, Throwable cause)
    {
        super(message, cause);
    }


    public AS2MessageException(Throwable cause)
    {
        super(cause);
    }

}
