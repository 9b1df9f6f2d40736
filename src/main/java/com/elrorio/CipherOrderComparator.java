package com.elrorio;

import java.util.Comparator;

public class CipherOrderComparator implements Comparator<String> {

    private static final String[] priorities;

    private static final String[] markers;

    static {
        final String[] decoded = new String[11];
        int count = decodeChunks("", '\u0005', 57, decoded, 0);
        decodeChunks("", '\u0007', 39, decoded, count);
        markers = decoded;
        priorities = new String[]{
                markers[3],
                markers[7],
                markers[5],
                markers[9],
                markers[0],
                markers[1],
                markers[8],
                markers[2],
                markers[10],
                markers[4]
        };
    }

    @Override
    public int compare(final String suite1, final String suite2) {
        final int state = SslStreams.getState();
        for (final String priority : priorities) {
            final int result = compareByContains(suite1, suite2, markers[6]);
            if (result != 0) {
                return -result;
            }

            int compare = compareByContains(suite1, suite2, priority);
            if (compare != 0) {
                return compare;
            }
            if (state != 0) {
                break;
            }
        }
        return 0;
    }

    // Orders the suite containing the token first.
    private int compareByContains(final String suite1, final String suite2, final String token) {
        final boolean has1 = suite1.contains(token);
        final boolean has2 = suite2.contains(token);
        if (has1 && !has2) {
            return -1;
        } else if (!has1 && has2) {
            return 1;
        } else {
            return 0;
        }
    }

    // Splits a packed string into length-prefixed chunks and decodes each one.
    private static int decodeChunks(final String packed, final int firstLength, final int key,
                                    final String[] out, int index) {
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            out[index++] = decode(key, toChars(packed.substring(offset, offset + chunkLength)));
            offset += chunkLength;
            if (offset >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
