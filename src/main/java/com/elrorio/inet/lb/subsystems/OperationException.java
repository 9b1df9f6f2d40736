package com.elrorio.inet.lb.subsystems;

public class OperationException extends Exception
{
    public OperationException()
    {
    }

    public OperationException(String message)
    {
        super(message);
    }

    public OperationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public OperationException(Throwable cause)
    {
        super(cause);
    }
}
