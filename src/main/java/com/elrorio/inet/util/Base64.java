package com.elrorio.inet.util;

public class Base64 implements Codec {
    int lineLength = 72;
    private static char[] alphabet;
    private static byte[] codes;
    private static int[] cache;
    private static final String[] strings;

    // Unpacks the string table, then builds the alphabet and the reverse lookup table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int segmentLength = 12;
        int position = -1;
        Base64.setCache(null);
        while (true) {
            position++;
            decoded[count++] = unscramble(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        strings = decoded;
        alphabet = strings[2].toCharArray();
        codes = new byte[256];
        for (int i = 0; i < 256; ++i) {
            Base64.codes[i] = -1;
        }
        for (int i = 65; i <= 90; ++i)
            Base64.codes[i] = (byte) (i - 65);
        for (int i = 97; i <= 122; ++i)
            Base64.codes[i] = (byte) (26 + i - 97);
        for (int i = 48; i <= 57; ++i)
            Base64.codes[i] = (byte) (52 + i - 48);
        Base64.codes[43] = 62;
        Base64.codes[47] = 63;
    }

    @Override
    public char[] encode(byte[] unencoded) {
        char[] buffer = new char[(unencoded.length + 2) / 3 * 6];
        int lineCount = 0;
        int[] cacheReference = Base64.getCache();
        int j = 0;
        int i = 0;
        int answerLength;
        while (true) {
            if (i >= unencoded.length) {
                answerLength = j;
                break;
            }
            int buffer2 = 0;
            int buffer3 = 0;
            int buffer1 = (0xff & unencoded[i]) << 8;
            // a set cache stops encoding at the first group
            if (cacheReference != null) {
                answerLength = i + 1;
                break;
            }
            if (i + 1 < unencoded.length) {
                buffer1 |= 0xff & unencoded[i + 1];
                buffer2 = 1;
            }
            buffer1 <<= 8;
            if (i + 2 < unencoded.length) {
                buffer1 |= 0xff & unencoded[i + 2];
                buffer3 = 1;
            }
            buffer[j + 3] = alphabet[buffer3 != 0 ? buffer1 & 0x3f : 64];
            buffer1 >>= 6;
            buffer[j + 2] = alphabet[buffer2 != 0 ? buffer1 & 0x3f : 64];
            buffer1 >>= 6;
            buffer[j + 1] = alphabet[buffer1 & 0x3f];
            buffer[j + 0] = alphabet[buffer1 >> 6 & 0x3f];
            lineCount += 4;
            if (lineCount == this.lineLength) {
                buffer[j + 4] = '\r';
                buffer[j + 5] = '\n';
                j += 2;
                lineCount = 0;
            }
            i += 3;
            j += 4;
        }
        char[] answer = new char[answerLength];
        System.arraycopy(buffer, 0, answer, 0, j);
        return answer;
    }

    @Override
    public byte[] decode(char[] encoded) {
        int padding = encoded.length;
        int[] cacheReference = Base64.getCache();
        int i = 0;
        int size;
        int check;
        int target;
        while (true) {
            if (i < encoded.length) {
                check = encoded[i];
                target = 255;
                // a set cache stops counting at the first character
                if (cacheReference != null) {
                    size = i;
                    break;
                }
                if (encoded[i] > 0xFF || Base64.codes[encoded[i]] < 0) padding--;
                i++;
                continue;
            }
            size = (padding / 4) * 3;
            check = padding % 4;
            target = 3;
            break;
        }
        if (check == target) size += 2;
        if (padding % 4 == 2) size += 1;
        byte[] decoded = new byte[size];
        int bufferLength = 0;
        int buffer = 0;
        int index = 0;
        int k = 0;
        int actual;
        int expected;
        while (true) {
            if (k < encoded.length) {
                actual = encoded[k];
                expected = 255;
                if (cacheReference != null) {
                    break;
                }
                byte code = actual > expected ? (byte) -1 : codes[encoded[k]];
                if (code >= 0) {
                    buffer <<= 6;
                    bufferLength += 6;
                    buffer |= code;
                    if (bufferLength >= 8) {
                        bufferLength -= 8;
                        decoded[index++] = (byte) ((buffer >> bufferLength) & 0xFF);
                    }
                }
                k++;
                continue;
            }
            actual = index;
            expected = decoded.length;
            break;
        }
        if (actual != expected)
            throw new Error(strings[1] + index + strings[0] + decoded.length + "");
        return decoded;
    }

    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }

    public int getLineLength() {
        return this.lineLength;
    }

    public static void setCache(int[] aCache) {
        cache = aCache;
    }

    public static int[] getCache() {
        return cache;
    }

    private static String unscramble(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (64 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
