package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PairMessageCodec implements DataCodec<Message2> {

    private static final String encoded = decode(prepare(""));

    public Message2 read(InputStream input) throws IOException {
        String key = ShortStringCodec.readBigEndianValue(encoded, input);
        String value = ShortStringCodec.readBigEndianValue(encoded, input);
        return new KeyValueMessage(key, value);
    }

    public void write(Message2 message, OutputStream output) throws IOException {
        KeyValueMessage keyValueMessage = (KeyValueMessage) message;
        ShortStringCodec.writeBigEndianValue(keyValueMessage.key, encoded, output);
        ShortStringCodec.writeBigEndianValue(keyValueMessage.value, encoded, output);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
