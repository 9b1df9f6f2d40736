/*
 * Reads and writes a NamedFlagMessage as a short string, big-endian according to the codec's name,
 * followed by a boolean. The same label is passed to the string codec on both sides. Read and
 * write must keep this field order, or messages would be misparsed.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedFlagMessageCodec implements DataCodec<Message2> {

    private static final String ENCODED_NAME = decryptChars(decodeChars(""));

    public Message2 read(InputStream in) throws IOException {
        // read builds a new NamedFlagMessage, so a null name from the string codec would fail that
        // constructor's non-null assertion.
        String name = ShortStringCodec.readBigEndianValue(ENCODED_NAME, in);
        boolean flag = BooleanCodec.readValue(in);
        return new NamedFlagMessage(name, flag);
    }


    public void write(Message2 message, OutputStream out) throws IOException {
        // Any other Message2 passed here fails this cast with ClassCastException.
        NamedFlagMessage requestMessage = (NamedFlagMessage) message;
        ShortStringCodec.writeBigEndianValue(requestMessage.name, ENCODED_NAME, out);
        BooleanCodec.writeValue(requestMessage.flag, out);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^=76;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, then interns the
     * resulting label.
     */
    private static String decryptChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^=31; break;
                case 1: chars[i] ^=10; break;
                case 2: chars[i] ^=78; break;
                case 3: chars[i] ^=111; break;
                default: chars[i] ^=76; break;
            }
        }
        return new String(chars).intern();
    }
}
