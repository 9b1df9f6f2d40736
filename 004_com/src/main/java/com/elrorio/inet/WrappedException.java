package com.elrorio.inet;

public class WrappedException
    extends com.elrorio.ServiceException
{

    private static final long serialVersionUID =
            -9149541538451418754L;

    public static int count = 0;

    public static WrappedException wrap(
          Throwable throwable )
    {
        return throwable instanceof WrappedException
             ? ( WrappedException ) throwable
             : new WrappedException( throwable );
    }

    /**
     * Constructs a new exception with null
     * as its detail message.
     */
    public WrappedException()
    {
        super();
    }

    /**
     * Constructs a new exception with the
     * specified detail message.
     */
    public WrappedException(
          String message )
    {
        super( message );
    }

    /**
     * Constructs a new exception with the
     * specified detail message and base.
     */
    public WrappedException(
          String message,
          Throwable base )
    {
        super( message, base );
    }

    /**
     * Constructs a new exception whose message is
     * taken from the given throwable, or from its
     * string form when it has no message.
     */
    public WrappedException(
          Throwable throwable )
    {
        super( throwable.getMessage()
                       != null ? throwable.getMessage()
                               : throwable.toString(),
               throwable );
    }
}
