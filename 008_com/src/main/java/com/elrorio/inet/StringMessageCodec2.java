package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringMessageCodec2 extends MessageCodec2 {

    private static final String encodingName = xorToString(toXorChars(""));

    @Override
    public Value read(InputStream in) throws IOException {
        String text = ShortStringCodec.readBigEndianValue(encodingName, in);
        return new TextMessage2(text);
    }

    @Override
    public void write(Value message, OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(((TextMessage2)message).text, encodingName, out);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 103;
        }
        return chars;
    }

    private static String xorToString(char[] in){
        // XOR with a repeating five-character key
        for (int i = 0, l = in.length; i < l; i++)
            in[i] ^= (i % 5 == 0 ? 107 : i % 5 == 1 ? 126 : i % 5 == 2 ? 26 : i % 5 == 3 ? 21 : 103);
        return new String(in).intern();
    }
}
