package com.elrorio.util;

import java.util.Arrays;

@ApplicationMarker
public class Base64Format implements BinaryTextCodec {
    private static char[] alphabet;
    private static byte[] codes;
    private static final String[] strings;

    private static char[] encode(byte[] in, int lineLength) {
        Assert.greater(lineLength, 0L, strings[2]);
        char[] out = new char[(in.length + 2) / 3 * 6];
        int iIn = 0;
        int iOut = 0;
        int lineLeft = lineLength;

        while (iIn < in.length) {
            int byte0 = in[iIn] & 0xff;
            // missing trailing bytes are padded with the alphabet's 65th character
            boolean trip = iIn + 1 < in.length;
            boolean quad = iIn + 2 < in.length;
            int byte1 = trip ? in[iIn + 1] & 0xff : 0;
            int byte2 = quad ? in[iIn + 2] & 0xff : 0;
            int value = byte0 << 8;
            value |= byte1;
            value <<= 8;
            value |= byte2;
            out[iOut + 3] = alphabet[quad ? value & 63 : 64];
            value >>= 6;
            out[iOut + 2] = alphabet[trip ? value & 63 : 64];
            value >>= 6;
            out[iOut + 1] = alphabet[value & 63];
            value >>= 6;
            out[iOut + 0] = alphabet[value & 63];

            lineLeft -= 4;
            if (lineLeft == 0) {
                out[iOut + 4] = '\r';
                out[iOut + 5] = '\n';
                iOut += 2;
                lineLeft = lineLength;
            }
            iIn += 3;
            iOut += 4;
        }

        char[] result = new char[iOut];
        System.arraycopy(out, 0, result, 0, result.length);
        return result;
    }

    private static byte[] decode(char[] in) {
        int iLen = in.length;
        for (int i = 0; i < in.length; i++)
            if ((in[i] > 255) || (codes[in[i]] < 0))
                iLen--;

        int oLen = (iLen / 4) * 3;
        int ip = iLen % 4;
        if (ip == 3)
            oLen += 2;

        if ((iLen % 4) == 2)
            oLen++;

        byte[] out = new byte[oLen];
        int shift = 0;
        int accum = 0;
        int index = 0;

        for (int ix = 0; ix < in.length; ix++) {
            int value = in[ix] > 255 ? -1 : codes[in[ix]];
            if (value >= 0) {
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    out[index++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }

        if (index != out.length)
            throw new RuntimeException(strings[1] + index + strings[0] + out.length + "");

        return out;
    }

    public static String formatData(byte[] input, int lineLength) {
        return new String(encode(input, lineLength));
    }

    public static String formatData(byte[] input) {
        return formatData(input, 72);
    }

    public static String formatData(byte[] input, int offset, int len) {
        Assert.isValidArray(input, offset, len);
        byte[] bytes = new byte[len];
        System.arraycopy(input, offset, bytes, 0, bytes.length);
        return new String(encode(bytes, 72));
    }

    public static byte[] parseData(String input) {
        Assert.notNull(input);
        return decode(input.toCharArray());
    }

    @Override
    public String format(byte[] input) {
        return formatData(input);
    }

    public String format(byte[] input, int offset, int len) {
        return formatData(input, offset, len);
    }

    @Override
    public byte[] parse(String input) {
        return parseData(input);
    }

    static {
        strings = new String[]{
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))
        };
        alphabet = decodeToString(decodeToChars("")).toCharArray();
        codes = new byte[256];
        Arrays.fill(codes, (byte) -1);

        int i = 65;
        for (; i <= 90; i++)
            codes[i] = (byte) (i - 65);

        i = 97;
        for (; i <= 122; i++)
            codes[i] = (byte) (26 + i - 97);

        i = 48;
        for (; i <= 57; i++)
            codes[i] = (byte) (52 + i - 48);

        codes[43] = 62;
        codes[47] = 63;
    }

    // single-character constants get an extra mask on their only character
    private static char[] decodeToChars(String text) {
        char[] in = text.toCharArray();
        if (in.length == 1) {
            in[0] ^= 41;
        }
        return in;
    }

    private static String decodeToString(char[] in) {
        for (int i = 0; i < in.length; i++) {
            switch (i % 5) {
                case 0:
                    in[i] ^= 30;
                    break;
                case 1:
                    in[i] ^= 104;
                    break;
                case 2:
                    in[i] ^= 112;
                    break;
                case 3:
                    in[i] ^= 33;
                    break;
                default:
                    in[i] ^= 41;
            }
        }
        return new String(in).intern();
    }
}
