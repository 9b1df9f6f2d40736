package com.elrorio.inet.scp.messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OkMessage implements Message {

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
                    c[i] ^= 113;
                    break;
                case 1:
                    c[i] ^= 45;
                    break;
                case 2:
                    c[i] ^= 118;
                    break;
                case 3:
                    c[i] ^= 82;
                    break;
                default:
                    c[i] ^= 92;
                    break;
            }
        }
        return new String(c).intern();
    }

    public static class Codec extends CodecBase {
        public Message read(InputStream in) throws IOException {
            return new OkMessage();
        }

        public void write(Message m, OutputStream out) throws IOException {
        }
    }
}
