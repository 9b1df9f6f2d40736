package com.elrorio.inet.dh;

import java.io.IOException;

/**
 * Generic exception for all Dh errors.
 */
public class DhException
        extends IOException
{

    // -- Construction --------------------------------------------------------

    /**
     * Default constructor.
     */
    public DhException()
    {
    }

    /**
     * Constructs with the supplied message.
     *
     * @param message descriptive message.
     */
    public DhException(String message)
    {
        super(message);
    }

    /**
     * Constructor for "wrapping" exceptions.
     *
     * @param message descriptive message.
     * @param cause   exception to wrap.
     */
    public DhException(String message,
                       Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructor for "wrapping" exceptions
     *
     * @param cause wrapped exception
     */
    public DhException(Throwable cause)
    {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * Rethrows the supplied exception as a DhException, wrapping it
     * when it is not a DhException already.
     */
    public static DhException wrap(Throwable e)
            throws DhException {

        final String[] strings = DhKeyPair.getStringTable();

        if ((strings != null) && (e instanceof DhException)) {
            throw unwrap((DhException) e);
        } else if (strings == null) {
            throw (DhException) e;
        }

        throw new DhException(e);
    }

    private static DhException unwrap(DhException ex) {
        return ex;
    }


    // -- Serial Version UID --------------------------------------------------

    private static final long serialVersionUID = -3430195160853821261L;
}
