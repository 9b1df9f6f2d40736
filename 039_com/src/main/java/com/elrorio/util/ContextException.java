package com.elrorio.util;

public class ContextException extends RuntimeException
{

    private final ErrorInfo context;

    public ContextException(ErrorInfo context)
    {
        this(null, null, context);
    }

    public ContextException(String message, ErrorInfo context)
    {
        this(message, null, context);
    }

    public ContextException(Throwable cause, ErrorInfo context)
    {
        this(cause == null ? null : cause.toString(), cause, context);
    }

    public ContextException(String message, Throwable cause, ErrorInfo context)
    {
        super(message, cause);
        Assert.notNull(context);
        this.context = context;
    }

    public ErrorInfo getContext()
    {
        return context;
    }    

}
