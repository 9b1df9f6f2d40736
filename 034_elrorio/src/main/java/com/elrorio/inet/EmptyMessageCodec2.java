package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec implementation for handling EmptyMessage2.
 *
 * @see EmptyMessage2
 */
public final class EmptyMessageCodec2 implements Codec2 {

    private static final String[] strings = {
            decode(prepareKey("")),
            decode(prepareKey("")),
            decode(prepareKey("")),
            decode(prepareKey(""))
    };

    /**
     * Returns type name
     *
     * @return type name.
     */
    public String getFormatName() {
        return strings[2];
    }

    /**
     * Returns EmptyMessage2 class.
     *
     * @return EmptyMessage2 java class.
     */
    public Class getType() {
        return EmptyMessage2.class;
    }

    /**
     * Returns alternate name.
     *
     * @return alternate name.
     */
    public String getKeyword() {
        return strings[3];
    }

    /**
     * Is requestable.
     */
    public boolean isLineBased() {
        return false;
    }

    /**
     * Write EmptyMessage2.
     *
     * @param m  message.
     * @param os OutputStream.
     * @throws IOException on I/O exception.
     */
    public void write(Message m, OutputStream os)
            throws IOException {

        Assert.areEqual(m.getClass(), getClass(), strings[1]);

        Lexeme.writeValue(getFormatName(), strings[0], false, false, os);
    }

    /**
     * Read EmptyMessage2.
     *
     * @param s  session.
     * @param is InputStream.
     * @return null if the type read from this stream does not match, or message instance if type was matched.
     * @throws IOException on I/O exception.
     */
    public Message read(Session s, InputStream is)
            throws IOException {
        String tn = Lexeme.readValue(is, false, strings[0]);
        if (!tn.equalsIgnoreCase(getFormatName())) {
            return null;
        }
        return new EmptyMessage2(s);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decode(char[] a) {
        final char[] keys = {0x30, 0x08, 0x2C, 0x01, 0x54};
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= keys[i % keys.length];
        }
        return new String(a).intern();
    }
}
