/*
 * Unchecked exception for data errors; each constructor only passes its message and/or cause on to
 * RuntimeException.
 */
package com.elrorio;

public class DataException extends RuntimeException
{
    public DataException()
    {
    }

    public DataException(String string)
    {
        super(string);
    }

    public DataException(String string, Throwable throwable)
    {
        super(string, throwable);
    }

    public DataException(Throwable throwable)
    {
        super(throwable);
    }
}
