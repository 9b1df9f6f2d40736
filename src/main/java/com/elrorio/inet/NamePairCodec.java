package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamePairCodec extends MessageCodec2 {
    private static final String label3 = xorToString(toXorChars(""));

    public Value read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(label3, inputStream);
        String value = ShortStringCodec.readBigEndianValue(label3, inputStream);
        return new MessageRequest(name, value);
    }

    public void write(Value message, OutputStream outputStream) throws IOException {
        MessageRequest request = (MessageRequest) message;
        ShortStringCodec.writeBigEndianValue(request.name, label3, outputStream);
        ShortStringCodec.writeBigEndianValue(request.value, label3, outputStream);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 39;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars)).intern();
    }
}
