package com.elrorio.inet.util;

/**
 *
 * Uuencode
 *
 */
public class Uuencode implements Codec {

    private static char[] encmap;
    private static byte[] decmap;
    private static final String[] STRINGS;

    /**
     * Translates a byte array into a char array.
     *
     * @param in the byte array to translate
     * @return the resulting char array
     */
    @Override
    public char[] encode(byte[] in) {
        if (in == null) {
            return null;
        }
        if (in.length == 0) {
            return new char[0];
        }
        int chunks = 45;
        final char[] newLine = System.getProperty(STRINGS[0], "").toCharArray();
        final char[] out = new char[((in.length + 2) / 3) * 4 + ((in.length + chunks - 1) / chunks) * (1 + newLine.length)];

        int outIx = 0;
        int icrement;
        int pos = 0;
        while (pos + chunks < in.length) {
            // uuencode line length
            out[outIx++] = encmap[chunks];
            icrement = pos + chunks;
            while (pos < icrement) {
                // out[0] is made of the high 6 bits of in[0]
                // out[1] is made of the low 2 bits of in[0] and the high 4 bits of in[1]
                // out[2] is made of the low 4 bits of in[1] and the high 2 bits of in[2]
                // out[3] is made of the low 6 bits of in[2]
                out[outIx++] = encmap[(in[pos] >>> 2) & 0x3f];
                out[outIx++] = encmap[((in[pos + 1] >>> 4) & 0x0f) | ((in[pos] << 4) & 0x3f)];
                out[outIx++] = encmap[((in[pos + 2] >>> 6) & 0x03) | ((in[pos + 1] << 2) & 0x3f)];
                out[outIx++] = encmap[in[pos + 2] & 0x3f];
                pos += 3;
            }
            for (int i = 0; i < newLine.length; i++) {
                out[outIx++] = newLine[i];
            }
        }
        // uuencode length of the last line
        out[outIx++] = encmap[in.length - pos];
        // can we encode 3 bytes ?
        while (pos + 2 < in.length) {
            // out[0] is made of the high 6 bits of in[0]
            // out[1] is made of the low 2 bits of in[0] and the high 4 bits of in[1]
            // out[2] is made of the low 4 bits of in[1] and the high 2 bits of in[2]
            // out[3] is made of the low 6 bits of in[2]
            out[outIx++] = encmap[(in[pos] >>> 2) & 0x3f];
            out[outIx++] = encmap[((in[pos + 1] >>> 4) & 0x0f) | ((in[pos] << 4) & 0x3f)];
            out[outIx++] = encmap[((in[pos + 2] >>> 6) & 0x03) | ((in[pos + 1] << 2) & 0x3f)];
            out[outIx++] = encmap[in[pos + 2] & 0x3f];
            pos += 3;
        }
        // are there 2 bytes left to encode ?
        if (pos < in.length - 1) {
            out[outIx++] = encmap[(in[pos] >>> 2) & 0x3f];
            out[outIx++] = encmap[((in[pos + 1] >>> 4) & 0x0f) | ((in[pos] << 4) & 0x3f)];
            out[outIx++] = encmap[(in[pos + 1] << 2) & 0x3f];
            out[outIx++] = encmap[0];
        } else if (pos < in.length) {
            // is there 1 byte left to encode ?
            out[outIx++] = encmap[(in[pos] >>> 2) & 0x3f];
            out[outIx++] = encmap[(in[pos] << 4) & 0x3f];
            out[outIx++] = encmap[0];
            out[outIx++] = encmap[0];
        }
        for (int i = 0; i < newLine.length; i++) {
            out[outIx++] = newLine[i];
        }
        if (outIx != out.length) {
            throw new Error(STRINGS[3] + out.length + STRINGS[2] + outIx + STRINGS[1]);
        }
        return out;
    }

    /**
     * Translates a char array into a byte array.
     *
     * @param in the char array to translate
     * @return the resulting byte array
     */
    @Override
    public byte[] decode(char[] in) {
        if (in == null) {
            return null;
        }
        byte[] out = new byte[(in.length / 4) * 3];
        int pos = 0;
        int outIx = 0;
        while (pos < in.length) {
            // the first char of a line holds the number of decoded bytes
            int n = outIx + decmap[in[pos++]];
            while (outIx + 2 < n) {
                byte b0 = decmap[in[pos]];
                byte b1 = decmap[in[pos + 1]];
                byte b2 = decmap[in[pos + 2]];
                byte b3 = decmap[in[pos + 3]];
                out[outIx++] = (byte) (((b0 << 2) & 0xff) | ((b1 >>> 4) & 0x03));
                out[outIx++] = (byte) (((b1 << 4) & 0xff) | ((b2 >>> 2) & 0x0f));
                out[outIx++] = (byte) (((b2 << 6) & 0xff) | (b3 & 0x3f));
                pos += 4;
            }
            if (outIx < n) {
                byte b0 = decmap[in[pos]];
                byte b1 = decmap[in[pos + 1]];
                out[outIx++] = (byte) (((b0 << 2) & 0xff) | ((b1 >>> 4) & 0x03));
            }
            if (outIx < n) {
                byte b1 = decmap[in[pos + 1]];
                byte b2 = decmap[in[pos + 2]];
                out[outIx++] = (byte) (((b1 << 4) & 0xff) | ((b2 >>> 2) & 0x0f));
            }
            // skip the rest of the line
            while (pos < in.length && in[pos] != '\n' && in[pos] != '\r') {
                pos++;
            }
            // skip the line separator
            while (pos < in.length && (in[pos] == '\n' || in[pos] == '\r')) {
                pos++;
            }
        }
        byte[] tmp = new byte[outIx];
        System.arraycopy(out, 0, tmp, 0, outIx);
        return tmp;
    }

    static {
        // unpacks the masked string table
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000e';
        int seed = 71;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0011';
            index = -1;
            seed = 80;
        }
        STRINGS = strings;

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
