package com.elrorio.util;

import java.util.Arrays;

public final class Base64Format implements BinaryTextCodec {

    private static final String[] messages = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
    };

    private static char[] alphabet;
    private static byte[] codes;

    static {
        alphabet = unmask(toMaskedChars(""))
                .toCharArray();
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

    private static char[] encode(byte[] bytes, int lineLength) {
        Assert.greater(lineLength, 0L, messages[2]);

        char[] encoded = new char[((bytes.length + 2) / 3) * 6];

        int len = 0;
        int index = 0;
        int pos = 0;
        while (pos < bytes.length) {
            boolean a3 = false;
            boolean b3 = false;
            int b = (bytes[pos] & 0xff) << 8;
            if (pos + 1 < bytes.length) {
                b |= (bytes[pos + 1] & 0xff);
                a3 = true;
            }
            b <<= 8;
            if (pos + 2 < bytes.length) {
                b |= (bytes[pos + 2] & 0xff);
                b3 = true;
            }
            encoded[index + 3] = alphabet[b3 ? b & 0x3f : 64];
            b >>= 6;
            encoded[index + 2] = alphabet[a3 ? b & 0x3f : 64];
            b >>= 6;
            encoded[index + 1] = alphabet[b & 0x3f];
            b >>= 6;
            encoded[index] = alphabet[b & 0x3f];

            if ((len += 4) == lineLength) {
                encoded[index + 4] = '\r';
                encoded[index + 5] = '\n';
                index += 2;

                len = 0;
            }
            pos += 3;
            index += 4;
        }

        char[] trimmedEncoded = new char[index];
        System.arraycopy(encoded, 0, trimmedEncoded, 0, index);

        return trimmedEncoded;
    }

    private static byte[] decode(char[] encoded) {
        int len = encoded.length;
        for (int i = 0; i < encoded.length; i++) {
            if (encoded[i] <= 255) {
                if (codes[encoded[i]] >= 0) {
                    continue;
                }
            }
            len--;
        }
        int bytesLength = (len / 4) * 3;
        if (len % 4 == 3) {
            bytesLength += 2;
        }
        if (len % 4 == 2) {
            bytesLength += 1;
        }

        byte[] bytes = new byte[bytesLength];

        int bits = 0;
        int x = 0;
        int bytePos = 0;
        for (int i = 0; i < encoded.length; i++) {
            byte b = encoded[i] > 255 ? (byte) -1 : codes[encoded[i]];
            if (b >= 0) {
                bits <<= 6;
                x += 6;
                bits |= b;
                if (x >= 8) {
                    x -= 8;
                    bytes[bytePos++] = (byte) ((bits >> x) & 0xff);
                }
            }
        }
        if (bytePos != bytes.length) {
            throw new Error(messages[1] + bytePos + messages[0] + bytes.length + "");
        }

        return bytes;
    }

    public static String formatData(byte[] bytes) {
        return new String(encode(bytes, 72));
    }

    public static String formatData(byte[] bytes, int start, int length) {
        Assert.isValidArray(bytes, start, length);
        byte[] temp = new byte[length];
        System.arraycopy(bytes, start, temp, 0, temp.length);
        return new String(encode(temp, 72));
    }

    public static byte[] parseData(String data) {
        Assert.notNull(data);
        return decode(data.toCharArray());
    }

    public String format(byte[] bytes) {
        return formatData(bytes);
    }

    public String format(byte[] bytes, int start, int length) {
        return formatData(bytes, start, length);
    }

    public byte[] parse(String data) {
        return parseData(data);
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (1 >= chars.length) {
            chars[0] ^= '\r';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            //noinspection MagicConstant
            chars[i] ^= new int[]{19, 47, 79, 10, 13}[i % 5];
        }
        return new String(chars).intern();
    }
}
