package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryMessage implements Message {

    public final String name;
    public final String mode;

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
        };
    }

    public DirectoryMessage(String name, String mode) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(mode);
        this.mode = mode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(name).append('\'');
        sb.append(strings[1]).append(mode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // Reverses the XOR masking of the string constants.
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x4e;
        return c;
    }
    private static String decodeXor(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    c[i] ^= 16;
                    break;
                case 1:
                    c[i] ^= 64;
                    break;
                case 2:
                    c[i] ^= 34;
                    break;
                case 3:
                    c[i] ^= 26;
                    break;
                default:
                    c[i] ^= 78;
                    break;
            }
        }
        return new String(c).intern();
    }

    public static class Codec extends CodecBase {

        private static final String[] strings;

        static {
            strings = new String[]{
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars(""))
            };
        }

        public Message read(InputStream in) throws IOException {
            try {
                String meta = readLine(in);
                // The name is the rest of the line and may contain spaces.
                String[] items = meta.split(SPACE, 3);

                return new DirectoryMessage(items[2], items[0]);

            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream out) throws IOException {
            DirectoryMessage dirInfo = (DirectoryMessage) m;

            out.write(StringTools.encode(String.format(strings[1], dirInfo.mode, dirInfo.name), strings[0]));
            out.write(EOL);
        }

        // Reverses the XOR masking of the string constants.
        private static char[] toXorChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) c[0] ^= 0x2f;
            return c;
        }
        private static String decodeXor(char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                switch(i % 5) {
                    case 0:
                        c[i] ^= 81;
                        break;
                    case 1:
                        c[i] ^= 93;
                        break;
                    case 2:
                        c[i] ^= 91;
                        break;
                    case 3:
                        c[i] ^= 84;
                        break;
                    default:
                        c[i] ^= 47;
                        break;
                }
            }
            return new String(c).intern();
        }
    }
}
