package com.elrorio;

import com.elrorio.util.Internal;

import java.util.Arrays;

/**
 * Utility methods to handle Base-64 data.
 *
 */
@Internal
public class Base64Format implements ByteArrayFormat {

    public static final int DEFAULT_LINE_LENGTH = 72;

    private static final String[] messages;

    static {
        // two packed strings: each chunk is preceded by its length, each packed string has its own key
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 57;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = xorDecode(key, toXorChars(packed.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '!';
            position = -1;
            key = 50;
            secondPart = true;
        }
        messages = decoded;
    }

    private static char[] alphabet;
    private static byte[] codes;
    private static char[] encode(byte[] uncompressed, int lineLength) {
        Preconditions.requireGreater(lineLength, 0L, messages[0]);

        char[] converted = new char[6 * ((uncompressed.length + 2) / 3)];
        int offset = 0;
        int index = 0;
        int charCount = 0;

        while (index < uncompressed.length) {
            boolean secondByteAvailable = false;
            boolean thirdByteAvailable = false;

            int value = (0xFF & uncompressed[index]) << 8;
            if (index + 1 < uncompressed.length) {
                value |= 0xFF & uncompressed[index + 1];
                secondByteAvailable = true;
            }

            value <<= 8;
            if (index + 2 < uncompressed.length) {
                value |= 0xFF & uncompressed[index + 2];
                thirdByteAvailable = true;
            }

            converted[offset + 3] = alphabet[thirdByteAvailable ? value & 0x3F : 0x40];
            value >>= 6;
            converted[offset + 2] = alphabet[secondByteAvailable ? value & 0x3F : 0x40];
            value >>= 6;
            converted[offset + 1] = alphabet[value & 0x3F];
            value >>= 6;
            converted[offset] = alphabet[value & 0x3F];

            offset += 4;
            index += 3;
            charCount += 4;

            if (charCount == lineLength) {
                converted[offset] = '\r';
                offset++;
                converted[offset] = '\n';
                offset++;

                charCount = 0;
            }
        }

        char[] chars = new char[offset];
        System.arraycopy(converted, 0, chars, 0, offset);
        return chars;
    }

    private static byte[] decode(char[] converted) {
        int length = converted.length;
        for (int i = 0; i < converted.length; i++) {
            if (converted[i] > 0xFF || codes[converted[i]] < 0) {
                length--;
            }
        }

        int uncompressedLength = (length / 4) * 3;
        if (length % 4 == 3) {
            uncompressedLength += 2;
        }
        if (length % 4 == 2) {
            uncompressedLength += 1;
        }

        byte[] uncompressed = new byte[uncompressedLength];

        int index = 0;
        int uncompressedIndex = 0;
        int representation = 0;
        for (int i = 0; i < converted.length; i++) {
            int code = (converted[i] > 0xFF) ? -1 : codes[converted[i]];
            if (code >= 0) {
                representation = (representation << 6) | code;
                index += 6;
                if (index >= 8) {
                    index -= 8;
                    uncompressed[uncompressedIndex++] = (byte) ((representation >> index) & 0xFF);
                }
            }
        }

        if (uncompressedIndex != uncompressed.length) {
            throw new RuntimeException(messages[2] + uncompressedIndex + messages[1] + uncompressed.length);
        }

        return uncompressed;
    }

    /**
     * Converts byte array into a string using Base-64, splitting lines at a maximum line length of
     * max Int32 chars.
     *
     * @param bytes data to convert into Base-64.
     * @return a String representing data in Base-64.
     */
    public static String formatData(byte[] bytes) {
        return formatData(bytes, Integer.MAX_VALUE);
    }

    /**
     * Converts byte array into a string using Base-64, splitting lines at a maximum line length of
     * <code>lineLength</code>.
     *
     * @param bytes      data to convert into Base-64.
     * @param lineLength maximum number of characters on any line on "pretty" output.
     * @return a String representation of data using Base-64.
     */
    public static String formatData(byte[] bytes, int lineLength) {
        return bytes == null ? "" : new String(encode(bytes, lineLength));
    }

    /**
     * @param bytes  data to convert into Base-64.
     * @param offset offset in <code>bytes</code> at which data to convert into Base-64 starts.
     * @param length number of bytes of data to convert into Base-64 at offset in <code>bytes</code>.
     */
    public static String formatData(byte[] bytes, int offset, int length) {
        return formatData(bytes, offset, length, Integer.MAX_VALUE);
    }

    /**
     * Converts byte array into a string using Base-64, starting with byte at index
     * <code>offset</code> and using at most <code>length</code>.
     *
     * @param bytes  data to convert into Base-64.
     * @param offset offset in <code>bytes</code> at which data to convert into Base-64 starts.
     * @param length number of bytes of data to convert into Base-64 at offset in <code>bytes</code>.
     * @return a String representation of data using Base-64.
     */
    public static String formatData(byte[] bytes, int offset, int length, int lineLength) {
        if (bytes == null) {
            return "";
        }

        Preconditions.requireRange(bytes, offset, length);

        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, copy.length);

        return new String(encode(copy, lineLength));
    }

    /**
     * Converts a string in the Base-64 format into a byte array.
     *
     * @param string string to parse.
     * @return data represented by string.
     */
    public static byte[] parseData(String string) {
        Preconditions.requireNonNull((Object) string);
        return decode(string.toCharArray());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String format(byte[] bytes) {
        return formatData(bytes);
    }

    /**
     * Converts part of a byte array into a string using Base-64 with the given line length.
     */
    public String format(byte[] bytes, int offset, int length, int lineLength) {
        return formatData(bytes, offset, length, lineLength);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] parse(String string) {
        return parseData(string);
    }

    // Prepares an encoded string for xorDecode; single characters get an extra mask.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes a string with a key combined with a position dependent mask.
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        alphabet = messages[3].toCharArray();

        codes = new byte[256];
        Arrays.fill(codes, (byte) -1);
        for (int i = (int) 'A'; i <= (int) 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = (int) 'a'; i <= (int) 'z'; i++) {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = (int) '0'; i <= (int) '9'; i++) {
            codes[i] = (byte) (52 + i - '0');
        }
        codes[(int) '+'] = 62;
        codes[(int) '/'] = 63;
    }
}
