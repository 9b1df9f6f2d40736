package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FatalErrorMessage implements Message {

    public final String message;

    private static final String text = xorString(xorChars(""));

    public FatalErrorMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(text).
                append(message).append('\'').append('}').toString();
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
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 48 : 70 : 70 : 109 : 38));
        }
        return new String(chars).intern();
    }

    public static class Codec extends CodecBase {

        private static final String charset = xorString(xorChars(""));

        public Message read(InputStream is) throws IOException {
            try {
                String msg = readLine(is);
                return new FatalErrorMessage(msg);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream os) throws IOException {
            os.write(StringTools.encode(((FatalErrorMessage) m).message, charset));
            os.write(EOL);
        }

        // Helpers that unmask the XOR-masked string constants.
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 121);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 121 : 115 : 93 : 83 : 51));
            }
            return new String(chars).intern();
        }
    }
}
