package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextCommandCodec extends MessageCodec {

    private static final String[] labels = {decodeString(toCharsXor("")), decodeString(toCharsXor(""))};

    public Request2 read(InputStream stream) throws IOException {
        final String name = StreamTools.readLine(labels[1], stream);
        return new NamedMessage(name);
    }

    public void write(Request2 message, OutputStream stream) throws IOException {
        NamedMessage request = (NamedMessage) message;
        StreamTools.writeStringLine(String.format(labels[0], request.name), labels[1], stream);
    }

    private static char[] toCharsXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 89;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored label characters.
    private static String decodeString(char[] chs) {
        int i = 0;
        for (int length = chs.length; i < length; i++) {
            final char[] chars = chs;
            final int idx = i;
            final char c = chars[idx];
            char mask = 0x0;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 89;
            }
            chars[idx] = (char) (c ^ mask);
        }
        return new String(chs).intern();
    }
}
