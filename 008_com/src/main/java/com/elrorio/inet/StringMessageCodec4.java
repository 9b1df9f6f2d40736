/*
 * Reads and writes TextMessage values as strings through ShortStringCodec in big-endian form,
 * using a charset name fixed when the class loads. read wraps the string it reads in a new
 * TextMessage. write casts its argument to TextMessage, so it throws ClassCastException for any
 * other Value.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringMessageCodec4 extends MessageCodec2 {
    private static final String charset = xorToString(toXorChars(""));

    public Value read(InputStream is) throws IOException {
        String s = ShortStringCodec.readBigEndianValue(charset, is);
        return new TextMessage(s);
    }

    public void write(Value msg, OutputStream os) throws IOException {
        ShortStringCodec.writeBigEndianValue(((TextMessage) msg).text, charset, os);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4a;
        }
        return cs;
    }

    /**
     * Each character is XORed with a key that cycles by index modulo 5, and the result is
     * interned.
     */
    private static String xorToString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (
                    (i % 5 == 0) ? 0x36 :
                    (i % 5 == 1) ? 0x7c :
                    (i % 5 == 2) ? 0x0a :
                    (i % 5 == 3) ? 0x6f :
                    0x4a);
        }
        return new String(cs).intern();
    }
}
