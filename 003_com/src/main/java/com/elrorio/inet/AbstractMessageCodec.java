package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Defines an abstract codec that has the ability to read and write protocol
 * messages.
 */
public abstract class AbstractMessageCodec {
    protected static final char LINE_FEED = 10;
    protected static final String SEPARATOR = " ";
    protected static final String charset;
    public static int lastFlag;
    private static final String typeMismatch = decode(toChars(""));

    static {
        charset = decode(toChars(""));
    }

    public abstract byte getId();

    public abstract Class getMessageClass();

    public abstract Message read(InputStream in) throws IOException;

    public abstract void write(Message message, OutputStream out) throws IOException;

    protected String readLine(InputStream in) throws IOException {
        int flag = lastFlag;
        int b = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while ((b = in.read()) > -1) {
            if (b == LINE_FEED)
                break;

            buffer.write(b);

            if (flag != 0)
                break;
        }
        return new String(buffer.toByteArray(), charset);
    }

    protected void checkType(Message message) {
        Assert.areEqual(message.getClass(), getMessageClass(), typeMismatch);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '#';
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x4f;
                case 1 -> 0x7;
                case 2 -> 0x73;
                case 3 -> 0x65;
                default -> 0x23;
            };
        }
        return new String(keyChars).intern();
    }
}
