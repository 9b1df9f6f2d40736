package com.elrorio.util.event;

/**
 * An exception thrown whenever a request is not handled.
 */
public class Request$RequestNotHandledException extends Request$RequestException {

    /**
     * Sets an instance of this class.
     *
     * @param request a request that causes this exception to occur.
     */
    public Request$RequestNotHandledException(Request request) {
        super(request);
    }

    /**
     * Returns a String representation.
     */
    @Override
    public String toString() {
        return toStringPrefix + super.toString();
    }

    private static String xorDecode(char[] chars)
    {
        int i = chars.length;
        for (int j = 0; (i = i) > j; j++)
            chars[j] = (char)(chars[j] ^ keys[j % 5]);
        return (new String(chars)).intern();
    }

    private static final int []   keys =
    {
        35,
        37,
        44,
        66,
        25
    };

    private static char[] toKeyChars(String data)
    {
        char[] c1 = data.toCharArray();
        if (c1.length < 2)
            c1[0] ^= 0x19;
        return c1;
    }

    private static final String   toStringPrefix =
            xorDecode(toKeyChars(""));
}
