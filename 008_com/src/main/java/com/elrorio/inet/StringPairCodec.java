package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec extends MessageCodec2 {
    private static final String key = decode(toEncodedChars(""));

    @Override
    public Value read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(key, in);
        String value = ShortStringCodec.readBigEndianValue(key, in);
        return new NameValueRequest(name, value);
    }

    @Override
    public void write(Value obj, OutputStream out) throws IOException {
        NameValueRequest pair = (NameValueRequest) obj;
        ShortStringCodec.writeBigEndianValue(pair.name, key, out);
        ShortStringCodec.writeBigEndianValue(pair.value, key, out);
    }

    private static char[] toEncodedChars(String source) {
        char[] chars = source.toCharArray();
        chars[0] = chars.length < 2 ? (char) (chars[0] ^ 0xc) : chars[0];
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x11 : i % 5 == 1 ? 0x5b : i % 5 == 2 ? 0x57 : i % 5 == 3 ? 0x62 : 0xc));
        }

        return new String(chars).intern();
    }
}
