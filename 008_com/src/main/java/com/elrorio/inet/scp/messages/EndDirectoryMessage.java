package com.elrorio.inet.scp.messages;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessage implements Message {

    private static final String text = xorString(xorChars(""));

    @Override
    public String toString() {
        return text;
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 48);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 48 : 97 : 126 : 36 : 67));
        }
        return new String(chars).intern();
    }

    public static class Codec extends CodecBase {

        private static final String errorText = xorString(xorChars(""));

        public Message read(InputStream is) throws IOException {
            if ((((int) ByteCodec.readValue(is)) & 0xFF) != EOL) {
                throw new IOException(errorText);
            }
            return new EndDirectoryMessage();
        }

        public void write(Message m, OutputStream os) throws IOException {
            os.write(EOL);
        }

        // Helpers that unmask the XOR-masked string constants.
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 20);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 20 : 28 : 62 : 96 : 87));
            }
            return new String(chars).intern();
        }
    }
}
