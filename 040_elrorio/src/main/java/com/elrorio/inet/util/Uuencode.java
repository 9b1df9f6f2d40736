package com.elrorio.inet.util;

public class Uuencode implements Codec {

    private static char[] alphabet;
    private static byte[] decodeTable;

    @Override
    public char[] encode(byte[] s) {
        if (s == null) {
            return null;
        }

        if (s.length == 0) {
            return new char[0];
        }

        int charsPerLine = 45;
        String terminator = System.getProperty(stringTable[1], "");

        char[] encodedChars =
                new char[4 * ((s.length + 2) / 3) +
                        (terminator.length() + 1) * ((s.length + charsPerLine - 1) / charsPerLine)];
        int e = 0, s_offset = 0;

        while (s_offset + charsPerLine < s.length) {
            encodedChars[e++] = alphabet[charsPerLine];

            for (int s_index = s_offset; s_index < s_offset + charsPerLine; s_index += 3) {
                encodedChars[e++] = alphabet[(s[s_index] >>> 2) & 0x3f];
                encodedChars[e++] = alphabet[(s[s_index + 1] >>> 4 & 0x0f) | (s[s_index] << 4 & 0x3f)];
                encodedChars[e++] = alphabet[(s[s_index + 2] >>> 6 & 0x03) | (s[s_index + 1] << 2 & 0x3f)];
                encodedChars[e++] = alphabet[s[s_index + 2] & 0x3f];
            }

            for (int t = 0; t < terminator.length(); t++) {
                encodedChars[e++] = terminator.charAt(t);
            }

            s_offset += charsPerLine;
        }

        encodedChars[e++] = alphabet[s.length - s_offset];

        int s_index = s_offset;
        for (; s_index < s.length - 2; s_index += 3) {
            encodedChars[e++] = alphabet[(s[s_index] >>> 2) & 0x3f];
            encodedChars[e++] = alphabet[(s[s_index + 1] >>> 4 & 0x0f) | (s[s_index] << 4 & 0x3f)];
            encodedChars[e++] = alphabet[(s[s_index + 2] >>> 6 & 0x03) | (s[s_index + 1] << 2 & 0x3f)];
            encodedChars[e++] = alphabet[s[s_index + 2] & 0x3f];
        }

        if (s_offset + 3 * ((s.length - s_offset) / 3) < s.length - 1) {
            encodedChars[e++] = alphabet[(s[s_index] >>> 2) & 0x3f];
            encodedChars[e++] = alphabet[(s[s_index + 1] >>> 4 & 0x0f) | (s[s_index] << 4 & 0x3f)];
            encodedChars[e++] = alphabet[s[s_index + 1] << 2 & 0x3f];
            encodedChars[e++] = alphabet[0];
        } else if (s_offset + 3 * ((s.length - s_offset) / 3) < s.length) {
            encodedChars[e++] = alphabet[(s[s_index] >>> 2) & 0x3f];
            encodedChars[e++] = alphabet[s[s_index] << 4 & 0x3f];
            encodedChars[e++] = alphabet[0];
            encodedChars[e++] = alphabet[0];
        }

        for (int t = 0; t < terminator.length(); t++) {
            encodedChars[e++] = terminator.charAt(t);
        }

        if (e != encodedChars.length) {
            throw new Error(stringTable[2] + encodedChars.length + stringTable[0] + e + stringTable[3]);
        }

        return encodedChars;
    }

    @Override
    public byte[] decode(char[] encodedChars) {
        if (encodedChars == null) {
            return null;
        }

        byte[] decodedBytes = new byte[(encodedChars.length / 4) * 3];
        int e;
        int d = e = 0;
        while (e < encodedChars.length) {
            int eol =d + decodeTable[encodedChars[e++]];

            while (d + 2 < eol) {
                byte b0 = decodeTable[encodedChars[e]];
                byte b1 = decodeTable[encodedChars[e + 1]];
                byte b2 = decodeTable[encodedChars[e + 2]];
                byte b3 = decodeTable[encodedChars[e + 3]];
                decodedBytes[d++] = (byte) ((b0 << 2 & 0xff) | (b1 >>> 4 & 0x03));
                decodedBytes[d++] = (byte) ((b1 << 4 & 0xff) | (b2 >>> 2 & 0x0f));
                decodedBytes[d++] = (byte) ((b2 << 6 & 0xff) | (b3 & 0x3f));
                e += 4;
            }

            if (d < eol) {
                byte b0 = decodeTable[encodedChars[e]];
                byte b1 = decodeTable[encodedChars[e + 1]];
                decodedBytes[d++] = (byte) ((b0 << 2 & 0xff) | (b1 >>> 4 & 0x03));
            }

            if (d < eol) {
                byte b1 = decodeTable[encodedChars[e + 1]];
                byte b2 = decodeTable[encodedChars[e + 2]];
                decodedBytes[d++] = (byte) ((b1 << 4 & 0xff) | (b2 >>> 2 & 0x0f));
            }

            // skip the rest of the line, then the line terminator characters
            while (e < encodedChars.length && encodedChars[e] != '\n' && encodedChars[e] != '\r') {
                ++e;
            }

            while (e < encodedChars.length && (encodedChars[e] == '\n' || encodedChars[e] == '\r')) {
                ++e;
            }
        }

        byte[] realBytes = new byte[d];

        System.arraycopy(decodedBytes, 0, realBytes, 0, d);

        return realBytes;
    }

    private static final String[] stringTable;

    static {
        String[] table = new String[4];
        int index = 0;
        String value = "";
        int length = "".length();
        char chunk = '\u0011';
        int offset = -1;
        int seed = 111;
        int segment = -1;

        while (true) {
            offset++;
            String encoded = value.substring(offset, offset + chunk);
            char[] chars = encoded.toCharArray();

            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 100;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 93;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }

            table[index++] = new String(chars).intern();

            if ((offset += chunk) < length) {
                chunk = value.charAt(offset);
                continue;
            }

            if (segment == 0) {
                break;
            }

            // switch to the second packed segment
            value = "";
            length = "".length();
            chunk = '\u000b';
            offset = -1;
            seed = 61;
            segment = 0;
        }

        stringTable = table;

        // each 6-bit value maps to a printable character starting at space
        alphabet = new char[64];
        for (int dada = 0; dada < alphabet.length; ++dada) {
            alphabet[dada] = (char) (dada + 32);
        }

        decodeTable = new byte[128];
        for (int symbol = 0; symbol < alphabet.length; ++symbol) {
            decodeTable[alphabet[symbol]] = (byte) symbol;
        }
    }
}
