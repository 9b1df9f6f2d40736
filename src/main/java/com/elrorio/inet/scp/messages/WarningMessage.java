package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WarningMessage implements Message {

    public final String message;

    private static final String prefix = xorDecode(toXorChars(""));

    public WarningMessage(String message) {
        Assert.notNull(message);

        this.message = message;
    }

    @Override
    public String toString() {
        return prefix + message + '\'' + '}';
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String value) {
        char[] out = value.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x41;
        }
        return out;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(char[] input) {
        char[] out = input;
        for (int i = 0, len = out.length; i < len; i++) {
            char enc = out[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 65;
                    break;
            }
            out[i] = (char) (enc ^ key);
        }
        return new String(out).intern();
    }

    public static class Codec extends CodecBase {

        private static final String charset = decodeXor(toXorChars(""));

        public Message read(InputStream inputStream) throws IOException {
            try {
                String message = readLine(inputStream);
                return new WarningMessage(message);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message message, OutputStream outputStream) throws IOException {
            WarningMessage warning = (WarningMessage) message;
            outputStream.write(StringTools.encode(warning.message, charset));
            outputStream.write('\n');
        }

        // Prepares an encoded string constant for decoding.
        private static char[] toXorChars(String value) {
            char[] out = value.toCharArray();
            if (out.length < 2) {
                out[0] ^= 0x74;
            }
            return out;
        }

        // Decodes an encoded string constant.
        private static String decodeXor(char[] input) {
            char[] out = input;
            for (int i = 0, len = out.length; i < len; i++) {
                char enc = out[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 0x61;
                        break;
                    case 1:
                        key = 0x1a;
                        break;
                    case 2:
                        key = 0x1a;
                        break;
                    case 3:
                        key = 0x11;
                        break;
                    default:
                        key = 0x74;
                        break;
                }
                out[i] = (char) (enc ^ key);
            }
            return new String(out).intern();
        }
    }
}
