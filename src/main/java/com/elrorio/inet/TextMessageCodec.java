package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextMessageCodec implements DataCodec<Message2> {

    public Message2 read(InputStream in) throws IOException {
        final String text = ShortStringCodec.readBigEndianValue(label, in);
        return new TextMessage(text);
    }

    public void write(Message2 message, OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(((TextMessage) message).text, label, out);
    }

    //region Private Static Methods
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars1[i] ^= i % 5 == 0 ? 43 : (i % 5 == 1 ? 106 : (i % 5 == 2 ? 125 : (i % 5 == 3 ? 126 : 43)));
        }

        return new String(chars1).intern();
    }
    //endregion

    private static final String label = xorDecode(toXorChars(""));
}
