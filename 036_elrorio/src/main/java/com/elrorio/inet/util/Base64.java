package com.elrorio.inet.util;

public class Base64 implements Codec {

    int lineLength = 72;
    private static char[] alphabet;
    private static byte[] codes;
    private static final String[] strings;

    @Override
    public char[] encode(byte[] data) {
        char[] out = new char[((data.length + 2) / 3) * 6];
        int curLineLen = 0;
        int e = 0;
        for (int d = 0; d < data.length; d += 3) {
            boolean quad = false;
            boolean trip = false;

            // These are the 3 bytes to be converted to 4 characters
            int value = (0xFF & (int) data[d]) << 8;
            if (d + 1 < data.length) {
                value |= (0xFF & (int) data[d + 1]);
                trip = true;
            }
            value <<= 8;
            if (d + 2 < data.length) {
                value |= (0xFF & (int) data[d + 2]);
                quad = true;
            }
            // Grab the appropriate 6 bits from the value for mapping to a
            // character in the alphabet; a missing input byte maps to entry 64
            out[e + 3] = alphabet[quad ? (value & 63) : 64];
            value >>= 6;
            out[e + 2] = alphabet[trip ? (value & 63) : 64];
            value >>= 6;
            out[e + 1] = alphabet[value & 63];
            value >>= 6;
            out[e + 0] = alphabet[value & 63];

            // increment the character counters
            curLineLen += 4;
            // check if we need a newline
            if (curLineLen == lineLength) {
                out[e + 4] = '\r';
                out[e + 5] = '\n';
                e += 2;
                curLineLen = 0;
            }
            e += 4;
        }
        char[] properlySized = new char[e];
        System.arraycopy(out, 0, properlySized, 0, e);
        return properlySized;
    }


    @Override
    public byte[] decode(char[] data) {
        int padding = data.length;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > 255 || codes[data[i]] < 0) {
                padding--;
            }
        }
        int len = (padding / 4) * 3;
        if (padding % 4 == 3) {
            len += 2;
        }
        if (padding % 4 == 2) {
            len++;
        }

        final byte[] reply = new byte[len];
        int x = 0;
        int current = 0;
        int accum = 0;

        for (int i = 0; i < data.length; i++) {
            byte value = (data[i] > 255) ? -1 : codes[data[i]];

            if (value >= 0) {
                accum <<= 6;
                current += 6;
                accum |= value;
                if (current >= 8) {
                    current -= 8;
                    reply[x++] = (byte) ((accum >> current) & 0xff);
                }
            }
        }
        if (x != reply.length) {
            throw new Error(strings[1] + x + strings[0] + reply.length + "");
        }
        return reply;
    }

    public void setLineLength(int length) {
        lineLength = length;
    }

    public int getLineLength() {
        return lineLength;
    }

    static {
        strings = new String[] {
            unscrambleToString(unscrambleToChars("")),
            unscrambleToString(unscrambleToChars(""))
        };
        alphabet = unscrambleToString(unscrambleToChars("")).toCharArray();
        codes = new byte[256];
        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            codes[i] = (byte) (52 + i - '0');
        }
        codes['+'] = 62;
        codes['/'] = 63;
    }

    // Only a single-character string is changed here
    private static char[] unscrambleToChars(final String s) {
        char achar[] = s.toCharArray();
        if (achar.length == 1) {
            achar[0] ^= 0x56;
        }
        return achar;
    }

    private static String unscrambleToString(final char achar[]) {
        int i = 0;
        char chars[] = achar;
        do {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] ^= mask;
            i++;
        } while (i < chars.length);
        return (new String(chars)).intern();
    }
}
