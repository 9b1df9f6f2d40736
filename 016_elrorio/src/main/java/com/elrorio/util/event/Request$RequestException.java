package com.elrorio.util.event;

/**
 * An exception thrown while a request is processed.
 */
public class Request$RequestException  extends Exception {

    // Attributes

    private final Request  request;


    // Constructors / Finalizer

    /**
     * Sets an instance of this class.
     *
     * @param request a request that causes this exception to occur.
     */
    public Request$RequestException(Request request) {
        this(request, (String)null, (Throwable)null);
    }

    /**
     * Sets an instance of this class.
     *
     * @param request a request that causes this exception to occur.
     * @param message a textual message.
     */
    public Request$RequestException(Request request, String message) {
        this(request, message, (Throwable)null);
    }

    /**
     * Sets an instance of this class.
     *
     * @param request a request that causes this exception to occur.
     * @param message a textual message.
     * @param cause a cooccurence exception.
     */
    public Request$RequestException(Request request, String message, Throwable cause)
    {
        super(message, cause);
        this.request = request;
    }

    /**
     * Sets an instance of this class.
     *
     * @param request a request that causes this exception to occur.
     * @param cause a cooccurence exception.
     */
    public Request$RequestException(Request request, Throwable cause)
    {
        this(request, cause != null ? cause.toString() : null, cause);
    }


    // Behaviors / Accessors

    /**
     * Fetches a detail request.
     *
     * @return the request that causes the occurs of the exception.
     */
    public Request getRequest() { return request; }

    /**
     * Returns a string representation.
     *
     * @return a string representation.
     */
    @Override
    public String toString()
    {
        return messageParts[0] + request + messageParts[1] + super.toString();
    }


    public static int skipCounter;


    private static String xorDecode(char[] chars)
    {
        int i = chars.length;
        for (int j = 0; (i = i) > j; j++)
            chars[j] = (char)(chars[j] ^ keys[j % 5]);
        return (new String(chars)).intern();
    }

    private static final int []   keys =
    {
        60,
        74,
        11,
        124,
        69
    };


    private static char[] toKeyChars(String chars)
    {
        char[] c1 = chars.toCharArray();
        if (c1.length < 2)
            c1[0] ^= 0x45;
        return c1;
    }

    private static final String[]   messageParts = {
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars(""))
    };

}
