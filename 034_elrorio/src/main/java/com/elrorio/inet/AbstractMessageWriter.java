package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferSession;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Encoder of messages in blocks of messages.
 */
public abstract class AbstractMessageWriter {

    /**
     * Base message writer context.
     */
    protected static final EmptyMarker2 defaultContext;

    /**
     * mismatch message for write
     */
    private static final String mismatchMessage;

    public static int counter;

    static {
        String encoded = "";
        mismatchMessage = xorDecode(prepareChars(encoded));
        defaultContext = new EmptyMarker();
    }

    /**
     * Returns the message class that <code>this</code> encoder supports
     *
     * @return Class
     */
    public abstract Class getSupportedClass();

    /**
     * Encodes messages and writes them to the transfer session
     *
     * @param context  additional information for encoding
     * @param transfer TransferSession to write to
     * @throws IOException if an IO error occurs
     */
    public abstract void write(final EmptyMarker2 context, final TransferSession transfer) throws IOException;

    /**
     * Check that data of <code>context</code> can be supported by <code>this</code> encoder.
     *
     * @param context message
     */
    protected void checkClass(final EmptyMarker2 context) {
        Assert.areEqual(context.getClass(), getSupportedClass(), mismatchMessage);
    }

    /**
     * @param value input string
     * @return characters of the string, the first one masked when there are fewer than two
     */
    private static char[] prepareChars(final String value) {
        char[] src = value.toCharArray();
        if (src.length < 2)
            src[0] ^= 0x55;
        return src;
    }

    /**
     * decode characters using xor method
     *
     * @param value xored chars
     * @return original string
     */
    private static String xorDecode(final char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            int mask;

            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 85;
                    break;
            }

            value[i] = (char) (value[i] ^ mask);
        }

        return new String(value).intern();
    }

}
