package com.elrorio.codec;

import java.io.IOException;

public class EncodingException extends IOException
{

    public EncodingException()
    {
    }

    public EncodingException(String s)
    {
        super(s);
    }

    public EncodingException(Throwable throwable)
    {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
}
