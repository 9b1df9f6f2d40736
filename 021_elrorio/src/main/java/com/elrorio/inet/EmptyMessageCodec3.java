package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for the <code>EmptyMessage</code> message class.
 */
public final class EmptyMessageCodec3 implements CodecTable {
    private static final String strings = decodeString(toXorChars(""));

    public int getTypeCode() {
        return 21;
    }

    public Class[] getMessageClasses() {
        return new Class[]{EmptyMessage.class};
    }

    public void writeMessage(SessionMessage message, OutputStream output)
            throws IOException {
        Class type = message.getClass();
        Assert.areEqual(type, EmptyMessage.class, strings);
    }

    public SessionMessage readMessage(Session connection, InputStream inputStream)
            throws IOException {
        return new EmptyMessage(connection);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '9';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? '!'
                    : (i % 5 == 1) ? 'J'
                    : (i % 5 == 2) ? '%'
                    : (i % 5 == 3) ? 'i'
                    : 57;
        }
        return new String(chars).intern();
    }
}
