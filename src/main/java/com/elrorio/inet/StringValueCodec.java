package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringValueCodec extends MessageCodec2 {

    private static final String KEY;

    static {
        String str = "";
        KEY = xorToString(toXorChars(str));
    }

    public Value read(InputStream input) throws IOException {
        String value = ShortStringCodec.readBigEndianValue(KEY, input);
        return new StringValue(value);
    }

    public void write(Value value, OutputStream output) throws IOException {
        StringValue stringMessage = (StringValue) value;
        ShortStringCodec.writeBigEndianValue(stringMessage.value, KEY, output);
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "4R[\u0003c".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
