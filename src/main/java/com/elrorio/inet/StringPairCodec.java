package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec implements DataCodec<Message2> {

    public Message2 read(InputStream input) throws IOException {
        String command = ShortStringCodec.readBigEndianValue(StringPairCodec.encoding, input);
        String message = ShortStringCodec.readBigEndianValue(StringPairCodec.encoding, input);
        return new NamedPairMessage(command, message);
    }

    public void write(Message2 message, OutputStream output) throws IOException {
        NamedPairMessage pair = (NamedPairMessage) message;
        ShortStringCodec.writeBigEndianValue(pair.name, StringPairCodec.encoding, output);
        ShortStringCodec.writeBigEndianValue(pair.value, StringPairCodec.encoding, output);
    }

    // Applies the single-character key to strings shorter than two characters.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes a string with a five-value rotating XOR key.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 92 : 104) : 38) : 25) : 85));
        }
        return new String(chars).intern();
    }

    private static final String encoding = decryptString(toXorChars(""));
}
