package com.elrorio.inet;

import com.elrorio.inet.util.Codec;

/** a base 64 codec */

public class Base64Codec implements Codec {
    // The alphabet is the printable ASCII characters 0x20 thru 0x5f.
    static private char[] encodeTable;
    static private byte[] decodeTable;

    @Override
    public char[] encode(byte[] src) {
        if (src == null) return null;
        if (src.length == 0) return new char[0];

        // Every 45 input bytes form a line: a length character,
        // 60 encoded characters and the line end read from a
        // system property (empty by default).

        final int lineLength = 45;
        final char[] lineEnd = System.getProperty(strings[1], "").toCharArray();

        char[] output = new char[((src.length + 2) / 3) * 4
                // each line adds a length character and a line end, rounded up.
                                 + ((src.length + lineLength - 1) / lineLength)* (lineEnd.length + 1)];

        // i iterates thru src
        int i = 0;

        // j iterates thru output
        int j = 0;

        // Full lines: each step reads 3 bytes and emits 4 chars.
        while (i + lineLength < src.length) {
            output[j++] = encodeTable[lineLength];
            int nextBreak = i + lineLength;
            while (i < nextBreak) {
                output[j++] = encodeTable[0x3F & (src[i] >>> 2)];
                output[j++] = encodeTable[(0x3F & (src[i] << 4)) | (0xF & (src[i + 1] >>> 4))];
                output[j++] = encodeTable[(0x3F & (src[i + 1] << 2)) | (0x3 & (src[i + 2] >>> 6))];
                output[j++] = encodeTable[0x3F & src[i + 2]];
                i += 3;
            }
            for (int k = 0; k < lineEnd.length; k++) output[j++] = lineEnd[k];
        }

        // Length character of the last line.
        output[j++] = encodeTable[src.length - i];

        while (i + 2 < src.length) {
            output[j++] = encodeTable[0x3F & (src[i] >>> 2)];
            output[j++] = encodeTable[(0x3F & (src[i] << 4)) | (0xF & (src[i + 1] >>> 4))];
            output[j++] = encodeTable[(0x3F & (src[i + 1] << 2)) | (0x3 & (src[i + 2] >>> 6))];
            output[j++] = encodeTable[0x3F & src[i + 2]];
            i += 3;
        }

        // One or two bytes left are padded to a group of 4 chars.
        if (i < src.length - 1) {
            output[j++] = encodeTable[0x3F & (src[i] >>> 2)];
            output[j++] = encodeTable[(0x3F & (src[i] << 4)) | (0xF & (src[i + 1] >>> 4))];
            output[j++] = encodeTable[0x3F & (src[i + 1] << 2)];
            output[j++] = encodeTable[0];
        } else if (i < src.length) {
            output[j++] = encodeTable[0x3F & (src[i] >>> 2)];
            output[j++] = encodeTable[0x3F & (src[i] << 4)];
            output[j++] = encodeTable[0];
            output[j++] = encodeTable[0];
        }

        for (int k = 0; k < lineEnd.length; k++) output[j++] = lineEnd[k];

        if (j != output.length)
            throw new Error( strings[2] +
                            output.length +
                            strings[3] +
                            j +
                            strings[0]);
        return output;
    }


    @Override
    public byte[] decode(char[] src) {
        if (src == null) return null;

        // Each line starts with its byte count; anything after the
        // encoded groups up to the line end is skipped.

        byte[] scratch = new byte[(src.length / 4) * 3];
        int j = 0;
        for (int i = 0; i < src.length; ) {
            int runEnd = j + decodeTable[src[i++]];
            while (j + 2 < runEnd) {
                byte k0 = decodeTable[src[i]];
                byte k1 = decodeTable[src[i + 1]];
                byte k2 = decodeTable[src[i + 2]];
                byte k3 = decodeTable[src[i + 3]];
                scratch[j++] = (byte) (255 & ((k0 << 2) | 255 & (k1 >>> 4)));

                scratch[j++] = (byte) (255 & ((k1 << 4) | 0xF & (k2 >>> 2)));
                scratch[j++] = (byte) (255 & ((k2 << 6) | 0x3F & k3));
                i += 4;
            }

            if (j < runEnd) {
                byte k0 = decodeTable[src[i]];
                byte k1 = decodeTable[src[i + 1]];
                scratch[j++] = (byte) (255 & ((k0 << 2) | 255 & (k1 >>> 4)));
            }

            if (j < runEnd) {
                byte k1 = decodeTable[src[i + 1]];
                byte k2 = decodeTable[src[i + 2]];
                scratch[j++] = (byte) (255 & ((k1 << 4) | 0xF & (k2 >>> 2)));
            }

            while (i < src.length && src[i] != '\n' && src[i] != '\r')
                i++;
            while (i < src.length && (src[i] == '\n' || src[i] == '\r'))
                i++;
        }
        byte[] dest = new byte[j];
        System.arraycopy(scratch, 0, dest, 0, j);
        return dest;
    }

    private static final String[] strings;

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 57;
        return chars;
    }

    private static String decryptString(int seed, char[] chars) {
        for (int i = 0, l = chars.length; l > i; ++i) {
            int key = seed;
            switch (i % 7) {
                case 0:
                    key ^= 51;
                    break;
                case 1:
                    key ^= 7;
                    break;
                case 2:
                    key ^= 62;
                    break;
                case 3:
                    key ^= 72;
                    break;
                case 4:
                    key ^= 94;
                    break;
                case 5:
                    key ^= 15;
                    break;
                default:
                    key ^= 57;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    // Decodes the encrypted string constants, then fills the encoding
    // and decoding lookup tables
    static {
        String[] commons = new String[4];
        int i = 0;
        String str = "";
        int length = str.length();
        int index = 7;
        int offset = -1;
        outer:
        while (true) {
            int type = 83;
            offset++;
            String substring = str.substring(offset, offset + index);
            int n = -1;
            while (true) {
                String decoded = decryptString(type, decodeChars(substring));
                switch (n) {
                    case 0:
                        commons[i++] = decoded;
                        offset += index;
                        if (offset < length) {
                            index = str.charAt(offset);
                            break;
                        }
                        strings = commons;
                        encodeTable = new char[64];
                        for (int j = 0; j < encodeTable.length; j++)
                            encodeTable[j] = (char) ('\u0020' + j);
                        decodeTable = new byte[128];
                        for (int j = 0; j < encodeTable.length; j++)
                            decodeTable[encodeTable[j]] = (byte) j;
                        break outer;
                    default:
                        commons[i++] = decoded;
                        offset += index;
                        if (offset < length) {
                            index = str.charAt(offset);
                            continue outer;
                        }
                        str = "";
                        length = str.length();
                        index = 11;
                        offset = -1;
                        break;
                }
                type = 18;
                offset++;
                substring = str.substring(offset, offset + index);
                n = 0;
            }
        }
    }
}
