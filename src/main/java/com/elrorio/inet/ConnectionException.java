package com.elrorio.inet;

public class ConnectionException extends InetException
{
    public ConnectionException(String message)
    {
        super(message);
    }

    public ConnectionException(String string, Exception e)
    {
        super(string, e);
    }
}
