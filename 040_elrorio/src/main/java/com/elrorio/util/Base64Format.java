package com.elrorio.util;

import java.util.Arrays;

@Experimental
public class Base64Format implements BinaryTextCodec {

    public static final int DEFAULT_LINE_LENGTH = 72;

    public static String formatData(byte[] data, int lineLength) {
        if (data == null) {
            return "";
        }
        char[] encoded = encode(data, lineLength);
        return new String(encoded);
    }

    public static String formatData(byte[] data) {
        return formatData(data, Integer.MAX_VALUE);
    }

    public static String formatData(byte[] data, int offset, int length, int lineLength) {
        if (data != null) {
            Checks.checkRange(data, offset, length);
            byte[] newData = new byte[length];
            System.arraycopy(data, offset, newData, 0, newData.length);
            char[] encoded = encode(newData, lineLength);
            return new String(encoded);
        }
        return "";
    }

    public static String formatData(byte[] data, int offset, int length) {
        return formatData(data, offset, length, Integer.MAX_VALUE);
    }

    public static byte[] parseData(String data) {
        Checks.checkNotNull(data);
        return decode(data.toCharArray());
    }

    @Override
    public String format(byte[] data) {
        return formatData(data);
    }

    public String format(byte[] data, int offset, int length, int lineLength) {
        return formatData(data, offset, length, lineLength);
    }

    @Override
    public byte[] parse(String data) {
        return parseData(data);
    }

    private static char[] encode(byte data[], int lineLength) {
        Checks.checkMinimum(lineLength, 0L, strings[2]);
        char chars[] = new char[(data.length + 2) / 3 * 6];
        int lineIndent = 0;
        int charsOffset = 0;
        for (int index = 0; index < data.length; index += 3) {
            boolean hasThird = false;
            boolean hasSecond = false;
            int value = (0xff & data[index]) << 8;
            if (index + 1 < data.length) {
                value |= 0xff & data[index + 1];
                hasSecond = true;
            }
            value <<= 8;
            if (index + 2 < data.length) {
                value |= 0xff & data[index + 2];
                hasThird = true;
            }
            // a missing input byte is written as the character at index 64
            chars[charsOffset + 3] = alphabet[hasThird ? value & 0x3f : 64];
            value >>= 6;
            chars[charsOffset + 2] = alphabet[hasSecond ? value & 0x3f : 64];
            value >>= 6;
            chars[charsOffset + 1] = alphabet[value & 0x3f];
            value >>= 6;
            chars[charsOffset] = alphabet[value & 0x3f];
            lineIndent += 4;
            if (lineIndent == lineLength) {
                chars[charsOffset + 4] = '\r';
                chars[charsOffset + 5] = '\n';
                charsOffset += 2;
                lineIndent = 0;
            }
            charsOffset += 4;
        }
        char[] chars2 = new char[charsOffset];
        System.arraycopy(chars, 0, chars2, 0, charsOffset);
        return chars2;
    }

    private static byte[] decode(char data[]) {
        int toCopy = data.length;
        for (int offset = 0; offset < data.length; offset++) {
            if (data[offset] > 255 || codes[data[offset]] < 0) {
                toCopy--;
            }
        }
        int outLength = toCopy / 4 * 3;
        if (toCopy % 4 == 3) {
            outLength += 2;
        }
        if (toCopy % 4 == 2) {
            outLength++;
        }
        byte newData[] = new byte[outLength];
        int bitCount = 0;
        int value = 0;
        int outLen = 0;
        for (int offset = 0; offset < data.length; offset++) {
            int code = data[offset] > 255 ? -1 : codes[data[offset]];
            if (code >= 0) {
                value <<= 6;
                bitCount += 6;
                value |= code;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    newData[outLen++] = (byte) (value >> bitCount & 0xff);
                }
            }
        }
        if (outLen != newData.length) {
            throw new RuntimeException(strings[3] + outLen + strings[1] + newData.length + "");
        }
        return newData;
    }

    private static final String strings[];

    private static char alphabet[];
    private static byte codes[];

    // Decodes the string table, then builds the reverse lookup table for the alphabet.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'A';
        int position = -1;
        int key = 70;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chunk.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chunk[k] = (char) (chunk[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chunk).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0010';
            position = -1;
            key = 35;
            lastPart = true;
        }
        strings = decoded;
        alphabet = strings[0].toCharArray();
        codes = new byte[256];
        Arrays.fill(codes, (byte) -1);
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
}
