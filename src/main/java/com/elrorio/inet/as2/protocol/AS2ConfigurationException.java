package com.elrorio.inet.as2.protocol;

import java.io.IOException;

public class AS2ConfigurationException
    extends IOException
{

    /**
     * Version id for serialization.
     */
    private static final long serialVersionUID = -5713072034676675683L;

    public AS2ConfigurationException()
    {
    }


    public AS2ConfigurationException(String message)
    {
        super(message);
    }


    public AS2ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }


    public AS2ConfigurationException(Throwable cause)
    {
        super(cause);
    }

}
