package com.elrorio.inet.scp.messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OkMessage implements Message {

    private static final String text = xorString(xorChars(""));

    @Override
    public String toString() {
        return text;
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 110);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 110 : 71 : 120 : 77 : 42));
        }
        return new String(chars).intern();
    }

    public static class Codec extends CodecBase {

        public Message read(InputStream is) throws IOException {
            return new OkMessage();
        }

        public void write(Message m, OutputStream os) throws IOException {
        }
    }
}
