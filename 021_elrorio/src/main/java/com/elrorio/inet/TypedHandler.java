package com.elrorio.inet;

import com.elrorio.inet.transfer.Message;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Base class for handlers that process commands of one type.
 */
public abstract class TypedHandler {

     protected static final Command codec = new DefaultCodec();

    public abstract Class getHandledType();

    public abstract void process(Command msg, Message request)
            throws IOException;

    protected void checkType(Command msg) {
        Assert.areEqual(msg.getClass(), getHandledType(), strings);
    }

    private static final String strings = decodeString(encodeString(""));

    public static int instanceCount = 0;

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 'q');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ ' ');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ '\036');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ '0');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ 'I');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ 'q');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
