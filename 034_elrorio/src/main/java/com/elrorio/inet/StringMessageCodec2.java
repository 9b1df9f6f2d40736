package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec implementation for handling StringMessage2.
 *
 * @see StringMessage2
 */
public final class StringMessageCodec2 implements Codec2 {

    private static final String[] strings = {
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
        return strings[0];
    }

    /**
     * Returns StringMessage2 class.
     *
     * @return StringMessage2 java class.
     */
    public Class getType() {
        return StringMessage2.class;
    }

    /**
     * Returns alternate name.
     *
     * @return alternate name.
     */
    public String getKeyword() {
        return strings[2];
    }

    /**
     * Is requestable.
     */
    public boolean isLineBased() {
        return true;
    }

    /**
     * Write message.
     *
     * @param m  message.
     * @param os OutputStream.
     * @throws IOException on I/O exception.
     */
    public void write(Message m, OutputStream os)
            throws IOException {
        StringMessage2 sm = (StringMessage2) m;

        Lexeme.writeValue(getFormatName(), strings[1], false, false, os);
        Lexeme.writeValue(sm.getText(), strings[1], false, true, os);
    }

    /**
     * Read message.
     *
     * @param s  session.
     * @param is InputStream.
     * @return null if the type read from this stream does not match, or message instance if type was matched.
     * @throws IOException on I/O exception.
     */
    public Message read(Session s, InputStream is)
            throws IOException {
        String tn = Lexeme.readValue(is, false, strings[1]);
        if (!tn.equalsIgnoreCase(getFormatName())) {
            return null;
        }
        String data = Lexeme.readValue(is, true, strings[1]);
        return new StringMessage2(s, data);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(char[] a) {
        final char[] keys = {0x5C, 0x69, 0x73, 0x09, 0x26};
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= keys[i % keys.length];
        }
        return new String(a).intern();
    }
}
