package com.elrorio.codec;

import java.io.IOException;

public class VerificationException extends IOException
{

    public VerificationException()
    {
    }

    public VerificationException(String s)
    {
        super(s);
    }

    public VerificationException(Throwable throwable)
    {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    private static final long serialVersionUID = -5680142524859293315L;
}
