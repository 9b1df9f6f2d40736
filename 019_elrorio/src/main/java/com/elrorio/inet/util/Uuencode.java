package com.elrorio.inet.util;

public class Uuencode implements Codec {

    private static char[] encmap;
    private static byte[] decmap;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = readSegments("", 14, 56, decoded, 0);
        readSegments("", 7, 100, decoded, count);
        strings = decoded;
        encmap = new char[64];
        for (int i = 0; i < encmap.length; i++) {
            encmap[i] = (char) (i + 32);
        }
        decmap = new byte[128];
        for (int i = 0; i < encmap.length; i++) {
            decmap[encmap[i]] = (byte) i;
        }
    }

    /**
     * Splits the length-prefixed segments out of the data and unmasks each one with the key.
     */
    private static int readSegments(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = unmask(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position++);
        }
    }

    private static String unmask(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 76;
            case 1:
                return 100;
            case 2:
                return 34;
            case 3:
                return 5;
            case 4:
                return 70;
            case 5:
                return 23;
            default:
                return 39;
        }
    }

    @Override
    public char[] encode(final byte[] array) {
        if (array == null) {
            return null;
        }
        if (array.length == 0) {
            return new char[0];
        }
        final int n = 45;
        final char[] charArray = System.getProperty(Uuencode.strings[0], "").toCharArray();
        final char[] array2 = new char[(array.length + 2) / 3 * 4 + (array.length + n - 1) / n * (charArray.length + 1)];
        int i = 0;
        int length = 0;
        // full lines of 45 bytes, each followed by the line separator
        while (i + n < array.length) {
            array2[length++] = encmap[n];
            int lineEnd = i + n;
            while (i < lineEnd) {
                array2[length++] = encmap[array[i] >>> 2 & 0x3F];
                array2[length++] = encmap[array[i + 1] >>> 4 & 0xF | array[i] << 4 & 0x3F];
                array2[length++] = encmap[array[i + 2] >>> 6 & 0x3 | array[i + 1] << 2 & 0x3F];
                array2[length++] = encmap[array[i + 2] & 0x3F];
                i += 3;
            }
            for (int k = 0; k < charArray.length; k++) {
                array2[length++] = charArray[k];
            }
        }
        // last line, padded to a whole group of four characters
        array2[length++] = encmap[array.length - i];
        while (i + 2 < array.length) {
            array2[length++] = encmap[array[i] >>> 2 & 0x3F];
            array2[length++] = encmap[array[i + 1] >>> 4 & 0xF | array[i] << 4 & 0x3F];
            array2[length++] = encmap[array[i + 2] >>> 6 & 0x3 | array[i + 1] << 2 & 0x3F];
            array2[length++] = encmap[array[i + 2] & 0x3F];
            i += 3;
        }
        if (i < array.length - 1) {
            array2[length++] = encmap[array[i] >>> 2 & 0x3F];
            array2[length++] = encmap[array[i + 1] >>> 4 & 0xF | array[i] << 4 & 0x3F];
            array2[length++] = encmap[array[i + 1] << 2 & 0x3F];
            array2[length++] = encmap[0];
        } else if (i < array.length) {
            array2[length++] = encmap[array[i] >>> 2 & 0x3F];
            array2[length++] = encmap[array[i] << 4 & 0x3F];
            array2[length++] = encmap[0];
            array2[length++] = encmap[0];
        }
        for (int k = 0; k < charArray.length; k++) {
            array2[length++] = charArray[k];
        }
        if (length != array2.length) {
            throw new Error(Uuencode.strings[3] + array2.length + Uuencode.strings[1] + length + Uuencode.strings[2]);
        }
        return array2;
    }

    @Override
    public byte[] decode(final char[] array) {
        if (array == null) {
            return null;
        }
        final byte[] array2 = new byte[array.length / 4 * 3];
        int i = 0;
        int length = 0;
        while (i < array.length) {
            final int lineEnd = length + decmap[array[i++]];
            while (length + 2 < lineEnd) {
                final byte map = decmap[array[i]];
                final byte map2 = decmap[array[i + 1]];
                final byte map3 = decmap[array[i + 2]];
                final byte map4 = decmap[array[i + 3]];
                array2[length++] = (byte) (map << 2 & 0xFF | map2 >>> 4 & 0x3);
                array2[length++] = (byte) (map2 << 4 & 0xFF | map3 >>> 2 & 0xF);
                array2[length++] = (byte) (map3 << 6 & 0xFF | map4 & 0x3F);
                i += 4;
            }
            if (length < lineEnd) {
                array2[length++] = (byte) (decmap[array[i]] << 2 & 0xFF | decmap[array[i + 1]] >>> 4 & 0x3);
            }
            if (length < lineEnd) {
                array2[length++] = (byte) (decmap[array[i + 1]] << 4 & 0xFF | decmap[array[i + 2]] >>> 2 & 0xF);
            }
            // skip the rest of the line and the line break
            while (i < array.length && array[i] != '\n' && array[i] != '\r') {
                i++;
            }
            while (i < array.length && (array[i] == '\n' || array[i] == '\r')) {
                i++;
            }
        }
        final byte[] array3 = new byte[length];
        System.arraycopy(array2, 0, array3, 0, length);
        return array3;
    }
}
