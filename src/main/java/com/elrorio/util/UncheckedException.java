package com.elrorio.util;

/**
 * {@link RuntimeException} that can be used to wrap checked exceptions
 */
public class UncheckedException extends RuntimeException
{

    /**
     * Create a new instance with null exception message
     */
    public UncheckedException()
    {
        super();
    }


    /**
     * Create a new instance
     * @param message {@link #getMessage()}
     */
    public UncheckedException(String message)
    {
        super(message);
    }


    /**
     * Create a new instance with a {@link java.lang.Throwable#getCause()} of supplied <code>throwable</code>
     * @param throwable {@link java.lang.Throwable#getCause()}
     */
    public UncheckedException(Throwable throwable)
    {
        super(throwable.getMessage() == null ? throwable.toString() : throwable.getMessage(), throwable);
    }

    /**
     * Create a new instance
     * @param message {@link #getMessage()}
     * @param throwable {@link java.lang.Throwable#getCause()}
     */
    public UncheckedException(String message, Throwable throwable)
    {
        super(message, throwable);
    }

}
