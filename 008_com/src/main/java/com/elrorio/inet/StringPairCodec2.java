package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts <code>StringPairMessage</code> as two short strings.
 */
public class StringPairCodec2 extends MessageCodec5 {

    public Message2 read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(codecString, in);
        String value = ShortStringCodec.readBigEndianValue(codecString, in);
        return new StringPairMessage(name, value);
    }

    public void write(Message2 message, OutputStream out) throws IOException {
        StringPairMessage stringPair = (StringPairMessage) message;
        ShortStringCodec.writeBigEndianValue(stringPair.name, codecString, out);
        ShortStringCodec.writeBigEndianValue(stringPair.value, codecString, out);
    }

    /**
     * Converts a string to characters, XOR-ing a single character with a fixed key.
     */
    private static char[] toKeyChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2) value[0] ^= '\u006f';
        return value;
    }

    /**
     * Decodes characters with a five-step rotating XOR key.
     */
    private static String decodeKey(char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            value[i] ^= (char)(i % 5 == 0 ? '\u0042' : i % 5 == 1 ? '\u0026' : i % 5 == 2 ? '\u004c'
                    : i % 5 == 3 ? '\u0062' : '\u006f');
        }
        return new String(value).intern();
    }

    private static final String codecString = decodeKey(toKeyChars(""));
}
