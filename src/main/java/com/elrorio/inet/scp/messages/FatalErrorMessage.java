package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FatalErrorMessage implements Message {
    
    public final String message;

    private static final String text;

    static {
        text = decodeXor(toXorChars(""));
    }

    public FatalErrorMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(text).append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // Reverses the XOR masking of the string constants.
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x2e;
        return c;
    }
    private static String decodeXor(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    c[i] ^= 94;
                    break;
                case 1:
                    c[i] ^= 88;
                    break;
                case 2:
                    c[i] ^= 5;
                    break;
                case 3:
                    c[i] ^= 115;
                    break;
                default:
                    c[i] ^= 46;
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
            try {
                String errorMessage = readLine(in);
                return new FatalErrorMessage(errorMessage);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream out) throws IOException {
            FatalErrorMessage fatalErrorMessage = (FatalErrorMessage)m;
            out.write(StringTools.encode(fatalErrorMessage.message, text));
            out.write(EOL);
        }

        // Reverses the XOR masking of the string constants.
        private static char[] toXorChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) c[0] ^= 0x29;
            return c;
        }
        private static String decodeXor(char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                switch(i % 5) {
                    case 0:
                        c[i] ^= 67;
                        break;
                    case 1:
                        c[i] ^= 27;
                        break;
                    case 2:
                        c[i] ^= 56;
                        break;
                    case 3:
                        c[i] ^= 16;
                        break;
                    default:
                        c[i] ^= 41;
                        break;
                }
            }
            return new String(c).intern();
        }
    }
}
