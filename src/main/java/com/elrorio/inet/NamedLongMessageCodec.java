package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedLongMessageCodec implements DataCodec<Message2> {

    public Message2 read(InputStream in) throws IOException {
        final String text = ShortStringCodec.readBigEndianValue(label, in);
        final long timestamp = LongCodec.readBigEndianValue(in);

        return new NamedLongMessage(text, timestamp);
    }

    public void write(Message2 message, OutputStream out) throws IOException {
        final NamedLongMessage namedMessage = (NamedLongMessage) message;

        ShortStringCodec.writeBigEndianValue(namedMessage.name, label, out);
        LongCodec.writeBigEndianValue(namedMessage.timestamp, out);
    }

    //region Private Static Methods
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 71;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars1[i] ^= i % 5 == 0 ? 92 : (i % 5 == 1 ? 78 : (i % 5 == 2 ? 34 : (i % 5 == 3 ? 63 : 71)));
        }

        return new String(chars1).intern();
    }
    //endregion

    private static final String label = xorDecode(toXorChars(""));
}
