package com.elrorio.inet.util;

import java.util.BitSet;

public class QuotedPrintable
        implements Codec {

    private static BitSet unsafe;

    @Override
    public char[] encode(byte[] b) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] c = messages[0].toCharArray();
        char[] c2 = c;
        char[] ba = b.length == 1 ? new char[4] : new char[(int) (b.length * 4.0)];
        int j = 0, k = 1;

        for (int i = 0, m = b.length; i < m; i++) {
            int ch = (char) b[i];

            if (ch == c2[0] && match(b, i, c2)) {
                i += c2.length - 1;

                if (ba[k - 1] == ' ') {
                    ba[k - 1] = '=';
                    ba[k++] = '2';
                    ba[k++] = '0';
                }

                if (ba[k - 1] == '\t') {
                    ba[k - 1] = '=';
                    ba[k++] = '0';
                    ba[k++] = '9';
                }

                ba[k++] = '\r';
                ba[k++] = '\n';
                j = k;
            } else if ((ch <= '~' && ch >= ' ' || ch == '\t') && ch != '=' && !unsafe.get(ch)) {
                ba[k++] = (char) ch;
            } else {
                ba[k++] = '=';
                ba[k++] = hex[(ch & 0xf0) >>> 4];
                ba[k++] = hex[ch & 0x0f];
            }

            if (k > j + 70) {
                ba[k++] = '=';
                ba[k++] = '\r';
                ba[k++] = '\n';
                j = k;
            }

            if (k > ba.length - 5) {
                char[] ba2 = new char[ba.length + 500];
                System.arraycopy(ba, 0, ba2, 0, k);
                ba = ba2;
            }
        }

        // the first slot of ba is a placeholder and is skipped
        char[] result = new char[k - 1];

        if (result.length > 0) {
            System.arraycopy(ba, 1, result, 0, k - 1);
        }

        return (result);
    }

    @Override
    public byte[] decode(char[] c)
            throws Exception {
        char[] newline = System.getProperty(messages[1], "").toCharArray();
        byte[] b = new byte[(int) (c.length * 1.1) + newline.length];
        // lineEnd is the position after the last character that is not a space or tab
        int lineEnd = 0, pos = 0, length = c.length;

        decoding:
        for (int i = 0; i < length; ) {
            int nextChar = c[i++];

            switch (nextChar) {
                case '=':
                    if (i < length - 1) {
                        if (c[i] == '\r' || c[i] == '\n') {
                            i++;

                            if (c[i - 1] == '\r') {
                                if (c[i] == '\n') {
                                    i++;
                                }
                            }

                            lineEnd = pos;
                            break;
                        }

                        int u = Character.digit(c[i], 16);
                        int l = Character.digit(c[i + 1], 16);

                        if ((u | l) < 0) {
                            b[pos++] = (byte) c[i++];  // invalid escape, the following character is kept as is
                        } else {
                            b[pos++] = (byte) ((u << 4) | l);
                            i += 2;
                        }

                        lineEnd = pos;
                        break;
                    }

                    // an escape cut off at the end stops decoding
                    break decoding;

                case '\n':
                case '\r':
                    if (nextChar == '\r' && i < length) {
                        if (c[i] == '\n') {
                            i++;
                        }
                    }

                    // trailing spaces and tabs before a line break are dropped
                    for (int j = 0; j < newline.length; j++) {
                        b[lineEnd++] = (byte) newline[j];
                    }

                    pos = lineEnd;
                    break;

                default:
                    b[pos++] = (byte) nextChar;

                    if (nextChar != ' ' && nextChar != '\t') {
                        lineEnd = pos;
                    }
            }

            if (pos > b.length - newline.length - 2) {
                byte[] b2 = new byte[b.length + 500];
                System.arraycopy(b, 0, b2, 0, pos);
                b = b2;
            }
        }

        byte[] b2 = new byte[pos];
        System.arraycopy(b, 0, b2, 0, pos);
        b = b2;
        return (b);
    }

    private static boolean match(byte[] ba,
                                 int i,
                                 char[] c) {
        if (ba.length < i + c.length) {
            return (false);
        }

        for (int j = 1; j < c.length; j++) {
            if (ba[i + j] != c[j]) {
                return (false);
            }
        }

        return (true);
    }

    private static final String[] messages;

    static {
        // decodes the message table
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;

            do {
                int mask;

                switch (j % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 88;
                        break;
                }

                chars[j] = (char) (chars[j] ^ (59 ^ mask));
                j++;
            } while (j < chars.length);

            strings[count++] = new String(chars).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            break;
        }

        messages = strings;
        unsafe = new BitSet(256);
        unsafe.set('!');
        unsafe.set('"');
        unsafe.set('#');
        unsafe.set('$');
        unsafe.set('@');
        unsafe.set('[');
        unsafe.set('\\');
        unsafe.set(']');
        unsafe.set('^');
        unsafe.set('`');
        unsafe.set('{');
        unsafe.set('|');
        unsafe.set('}');
        unsafe.set('~');
    }

}
