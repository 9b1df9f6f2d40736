package com.elrorio.inet.scp.messages;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessage implements Message {

    @Override
    public String toString() {
        return text;
    }

    private static final String text = decodeXor(toXorChars(""));

    // Reverses the XOR masking of the string constants.
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x5c;
        return c;
    }
    private static String decodeXor(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    c[i] ^= 127;
                    break;
                case 1:
                    c[i] ^= 97;
                    break;
                case 2:
                    c[i] ^= 95;
                    break;
                case 3:
                    c[i] ^= 14;
                    break;
                default:
                    c[i] ^= 92;
                    break;
            }
        }
        return new String(c).intern();
    }

    public static class Codec extends CodecBase {

        private static final String text;

        static {
            text = decodeXor(toXorChars(""));
        }

        public Message read(InputStream in) throws IOException {
            int endMarker = ByteCodec.readValue(in) & 0xff;
            if (endMarker != '\n') {
                throw new IOException(text);
            }
            return new EndDirectoryMessage();
        }

        public void write(Message m, OutputStream out) throws IOException {
            out.write('\n');
        }

        // Reverses the XOR masking of the string constants.
        private static char[] toXorChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) c[0] ^= 0x75;
            return c;
        }
        private static String decodeXor(char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                switch(i % 5) {
                    case 0:
                        c[i] ^= 121;
                        break;
                    case 1:
                        c[i] ^= 77;
                        break;
                    case 2:
                        c[i] ^= 52;
                        break;
                    case 3:
                        c[i] ^= 97;
                        break;
                    default:
                        c[i] ^= 117;
                        break;
                }
            }
            return new String(c).intern();
        }
    }
}
