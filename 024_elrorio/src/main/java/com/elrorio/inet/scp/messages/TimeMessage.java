package com.elrorio.inet.scp.messages;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimeMessage implements Message {

    public final long modificationDate;
    public final long accessTime;

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
        };
    }

    public TimeMessage(long modificationDate, long accessTime) {
        this.modificationDate = modificationDate;
        this.accessTime = accessTime;
    }

    @Override
    public String toString() {
        return strings[0] + modificationDate + strings[1] + accessTime + '}';
    }

    // Reverses the XOR masking of the string constants.
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x30;
        return c;
    }
    private static String decodeXor(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    c[i] ^= 66;
                    break;
                case 1:
                    c[i] ^= 52;
                    break;
                case 2:
                    c[i] ^= 42;
                    break;
                case 3:
                    c[i] ^= 15;
                    break;
                default:
                    c[i] ^= 48;
                    break;
            }
        }
        return new String(c).intern();
    }

    public static class Codec extends CodecBase {

        private static final int millisPerSecond = 1000;

        private static final String[] strings;

        static {
            strings = new String[]{
                    decodeXor(toXorChars("")),
                    decodeXor(toXorChars(""))
            };
        }

        public Message read(InputStream in) throws IOException {
            try {
                String timeMessage = readLine(in);
                String[] strings = StringTools.split(timeMessage, SPACE, false);

                long modificationTime = Long.parseLong(strings[0]) * millisPerSecond;
                long accessTime = Long.parseLong(strings[2]) * millisPerSecond;

                return new TimeMessage(modificationTime, accessTime);

            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream out) throws IOException {
            boolean stopFlag = readStopFlag;
            TimeMessage timeMessage = (TimeMessage)m;
            out.write(StringTools.encode(
                    String.format(strings[0], timeMessage.modificationDate / millisPerSecond, timeMessage.accessTime / millisPerSecond),
                    strings[1]
            ));
            out.write(EOL);
            if (AbstractEvent.toggleFlag) CodecBase.readStopFlag = !stopFlag;
        }

        // Reverses the XOR masking of the string constants.
        private static char[] toXorChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) c[0] ^= 0x3a;
            return c;
        }
        private static String decodeXor(char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                switch(i % 5) {
                    case 0:
                        c[i] ^= 69;
                        break;
                    case 1:
                        c[i] ^= 102;
                        break;
                    case 2:
                        c[i] ^= 116;
                        break;
                    case 3:
                        c[i] ^= 86;
                        break;
                    default:
                        c[i] ^= 58;
                        break;
                }
            }
            return new String(c).intern();
        }
    }
}
