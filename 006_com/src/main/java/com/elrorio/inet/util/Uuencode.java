package com.elrorio.inet.util;

/**
 * Uuencode provides a filter for ASCII encoding and decoding of binary data.
 */
public class Uuencode implements Codec {
    private static char[] encmap;
    private static byte[] decmap;
    private static final String[] messages;

    @Override
    public char[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        if (data.length == 0) {
            return new char[0];
        }
        int maxLineLength = 45;
        char[] lineEnd = System.getProperty(messages[2], "").toCharArray();
        char[] result = new char[(data.length + 2) / 3 * 4
                + (data.length + maxLineLength - 1) / maxLineLength * (lineEnd.length + 1)];
        int i = 0;
        int ch = 0;
        // full lines
        while (i + maxLineLength < data.length) {
            result[ch++] = encmap[maxLineLength];
            int n = i + maxLineLength;
            while (i < n) {
                result[ch++] = encmap[data[i] >>> 2 & 0x3f];
                result[ch++] = encmap[data[i + 1] >>> 4 & 0xf | data[i] << 4 & 0x3f];
                result[ch++] = encmap[data[i + 2] >>> 6 & 3 | data[i + 1] << 2 & 0x3f];
                result[ch++] = encmap[data[i + 2] & 0x3f];
                i += 3;
            }
            for (int j = 0; j < lineEnd.length; j++) {
                result[ch++] = lineEnd[j];
            }
        }
        // last line
        result[ch++] = encmap[data.length - i];
        while (i + 2 < data.length) {
            result[ch++] = encmap[data[i] >>> 2 & 0x3f];
            result[ch++] = encmap[data[i + 1] >>> 4 & 0xf | data[i] << 4 & 0x3f];
            result[ch++] = encmap[data[i + 2] >>> 6 & 3 | data[i + 1] << 2 & 0x3f];
            result[ch++] = encmap[data[i + 2] & 0x3f];
            i += 3;
        }
        if (i < data.length - 1) {
            result[ch++] = encmap[data[i] >>> 2 & 0x3f];
            result[ch++] = encmap[data[i + 1] >>> 4 & 0xf | data[i] << 4 & 0x3f];
            result[ch++] = encmap[data[i + 1] << 2 & 0x3f];
            result[ch++] = encmap[0];
        } else if (i < data.length) {
            result[ch++] = encmap[data[i] >>> 2 & 0x3f];
            result[ch++] = encmap[data[i] << 4 & 0x3f];
            result[ch++] = encmap[0];
            result[ch++] = encmap[0];
        }
        int l = 0;
        while (l < lineEnd.length) {
            result[ch++] = lineEnd[l];
            l++;
        }
        if (ch != result.length) {
            throw new Error(messages[1] + result.length + messages[3] + ch + messages[0]);
        }
        return result;
    }

    @Override
    public byte[] decode(char[] encoded) {
        if (encoded == null) {
            return null;
        }
        byte[] result = new byte[encoded.length / 4 * 3];
        int i = 0;
        int j = 0;
        while (j < encoded.length) {
            int k = i + decmap[encoded[j++]];
            while (i + 2 < k) {
                byte b1 = decmap[encoded[j]];
                byte b2 = decmap[encoded[j + 1]];
                byte b3 = decmap[encoded[j + 2]];
                byte b4 = decmap[encoded[j + 3]];
                result[i++] = (byte) (b1 << 2 & 0xff | b2 >>> 4 & 3);
                result[i++] = (byte) (b2 << 4 & 0xff | b3 >>> 2 & 0xf);
                result[i++] = (byte) (b3 << 6 & 0xff | b4 & 0x3f);
                j += 4;
            }
            if (i < k) {
                byte b1 = decmap[encoded[j]];
                byte b2 = decmap[encoded[j + 1]];
                result[i++] = (byte) (b1 << 2 & 0xff | b2 >>> 4 & 3);
            }
            if (i < k) {
                byte b2 = decmap[encoded[j + 1]];
                byte b3 = decmap[encoded[j + 2]];
                result[i++] = (byte) (b2 << 4 & 0xff | b3 >>> 2 & 0xf);
            }
            // skip the rest of the line and the line break characters
            while (j < encoded.length && encoded[j] != '\n' && encoded[j] != '\r') {
                j++;
            }
            while (j < encoded.length && (encoded[j] == '\n' || encoded[j] == '\r')) {
                j++;
            }
        }
        byte[] subresult = new byte[i];
        System.arraycopy(result, 0, subresult, 0, i);
        return subresult;
    }

    static {
        String[] strings = new String[4];
        int offset = 0;
        String cs = "";
        int lastIndex = cs.length();
        int chunkLength = 7;
        int index = -1;
        int key = 49;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = cs.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[offset++] = new String(chars).intern();
            if ((index += chunkLength) < lastIndex) {
                chunkLength = cs.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            cs = "";
            lastIndex = cs.length();
            chunkLength = 14;
            index = -1;
            key = 26;
            secondPart = true;
        }
        messages = strings;

        encmap = new char[64];
        for (int i = 0; i < encmap.length; i++) {
            encmap[i] = (char) (i + 32);
        }
        decmap = new byte[128];
        for (int i = 0; i < encmap.length; i++) {
            decmap[encmap[i]] = (byte) i;
        }
    }
}
