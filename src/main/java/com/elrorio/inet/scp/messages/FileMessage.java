package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMessage implements Message {
    
    public final String name;
    public final long length;
    public final String mode;

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
        };
    }
    
    public FileMessage(String name, long length, String mode) {
        Assert.notNull(name, strings[5]);
        this.name = name;
        Assert.greaterOrEqual(length, 0L, strings[4]);
        this.length = length;
        Assert.notNull(mode, strings[3]);
        this.mode = mode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(name).append('\'');
        sb.append(strings[0]).append(length).append(strings[1]).append(mode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // Reverses the XOR masking of the string constants.
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x60;
        return c;
    }
    private static String decodeXor(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    c[i] ^= 97;
                    break;
                case 1:
                    c[i] ^= 111;
                    break;
                case 2:
                    c[i] ^= 27;
                    break;
                case 3:
                    c[i] ^= 33;
                    break;
                default:
                    c[i] ^= 96;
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

                return new FileMessage(items[2], Long.parseLong(items[1]), items[0]);

            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream out) throws IOException {
           boolean stopFlag = readStopFlag;
            FileMessage fileInfo = (FileMessage)m;

            out.write(StringTools.encode(String.format(strings[1], fileInfo.mode, fileInfo.length, fileInfo.name),
                    strings[0]));

            out.write(EOL);
            if (stopFlag) AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }

        // Reverses the XOR masking of the string constants.
        private static char[] toXorChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) c[0] ^= 0x39;
            return c;
        }
        private static String decodeXor(char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                switch(i % 5) {
                    case 0:
                        c[i] ^= 30;
                        break;
                    case 1:
                        c[i] ^= 59;
                        break;
                    case 2:
                        c[i] ^= 65;
                        break;
                    case 3:
                        c[i] ^= 119;
                        break;
                    default:
                        c[i] ^= 57;
                        break;
                }
            }
            return new String(c).intern();
        }
    }
}
