package com.elrorio.inet.util;

/**
 * Perform encoding/decoding using Uuencode codec.
 */

public class Uuencode implements Codec {
    private static char[] encmap;
    private static byte[] decmap;
    private static final String[] stringTable;
    
    static {
        String[] strings = new String[4];
        int count = unpackStrings("", 17, 37, strings, 0);
        unpackStrings("", 7, 69, strings, count);
        stringTable = strings;
        encmap = new char[64];
        for(int i=0; i<encmap.length; i++) {
            encmap[i] = (char) (i + 32);
        }

        decmap = new byte[128];
        for(int i=0; i<encmap.length; i++) {
            decmap[encmap[i]] = (byte) i;
        }
    }

    /**
     * Unpacks obfuscated strings into the target array. Every segment after the
     * first is preceded by a character holding its length.
     */
    private static int unpackStrings(String packed, int length, int key, String[] target, int index) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 117;
            case 1:
                return 50;
            case 2:
                return 27;
            case 3:
                return 25;
            case 4:
                return 62;
            case 5:
                return 96;
            default:
                return 33;
        }
    }

    /**
     * Return encoded character array.
     * 
     * @param src array of bytes to encode
     * 
     * @return array of encoded chars
     */

    @Override
    public char[] encode(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return new char[0];
        }
        char linesep[] = System.getProperty(stringTable[3], "").toCharArray();
        int linelen = 45;

        int ii = linelen;
        char dest[] = new char[4 * ((src.length + 2) / 3)
            + ((src.length + ii - 1) / ii) * (linesep.length + 1)];
        int i, dst;
        for (i = 0, dst = 0; i + linelen < src.length;) {
            dest[dst++] = encmap[linelen];
            for (int lineend = i + linelen; i < lineend; i += 3) {
                dest[dst++] = encmap[(src[i]>>>2) & 077];
                dest[dst++] = encmap[((src[i+1]>>>4) & 017) | ((src[i]<<4) & 077)];
                dest[dst++] = encmap[((src[i+2]>>>6) & 003) | ((src[i+1]<<2) & 077)];
                dest[dst++] = encmap[src[i+2] & 077];
            }
            for (int rem = 0; rem < linesep.length; rem++) {
                dest[dst++] = linesep[rem];
            }
        }
        dest[dst++] = encmap[src.length - i];
        while (i < src.length - 2) {
            dest[dst++] = encmap[(src[i]>>>2) & 077];
            dest[dst++] = encmap[((src[i+1]>>>4) & 017) | ((src[i]<<4) & 077)];
            dest[dst++] = encmap[((src[i+2]>>>6) & 003) | ((src[i+1]<<2) & 077)];
            dest[dst++] = encmap[src[i+2] & 077];
            i += 3;
        }
        if (i < src.length - 1) {
            dest[dst++] = encmap[(src[i]>>>2) & 077];
            dest[dst++] = encmap[((src[i+1]>>>4) & 017) | ((src[i]<<4) & 077)];
            dest[dst++] = encmap[(src[i+1]<<2) & 077];
            dest[dst++] = encmap[0];
        } else if (i < src.length) {
            dest[dst++] = encmap[(src[i]>>>2) & 077];
            dest[dst++] = encmap[(src[i]<<4) & 077];
            dest[dst++] = encmap[0];
            dest[dst++] = encmap[0];
        }
        for (int rem = 0; rem < linesep.length; rem++) {
            dest[dst++] = linesep[rem];
        }
        if (dst != dest.length) {
            throw new Error(stringTable[1] + dest.length + stringTable[0]
                    + dst + stringTable[2]);
        }
        return dest;
    }

    /**
     * Return decoded byte array.
     * 
     * @param src array of chars to decode
     * 
     * @return array of decoded bytes
     */

    @Override
    public byte[] decode(char[] src) {
        if (src == null) {
            return null;
        }
        byte dest[] = new byte[(src.length / 4) * 3];
        int i, dst;
        for (i = 0, dst = 0; i < src.length;) {
            int linelen = decmap[src[i++]];
            int lineend = dst + linelen;
            while (dst + 2 < lineend) {
                byte first = decmap[src[i++]];
                byte second = decmap[src[i++]];
                byte third = decmap[src[i++]];
                byte fourth = decmap[src[i++]];
                dest[dst++] = (byte) ((first << 2 & 255) | second >>> 4 & 3);
                dest[dst++] = (byte) ((second << 4 & 255) | third >>> 2 & 15);
                dest[dst++] = (byte) ((third << 6 & 255) | fourth & 63);
            }
            // the trailing partial group is read in place; the rest of the line is skipped below
            if (dst < lineend) {
                byte first = decmap[src[i]];
                byte second = decmap[src[i + 1]];
                dest[dst++] = (byte) ((first << 2 & 255) | second >>> 4 & 3);
            }
            if (dst < lineend) {
                byte second = decmap[src[i + 1]];
                byte third = decmap[src[i + 2]];
                dest[dst++] = (byte) ((second << 4 & 255) | third >>> 2 & 15);
            }
            while (i < src.length && src[i] != '\n' && src[i] != '\r') {
                    i++;
            }
            while (i < src.length && (src[i] == '\n' || src[i] == '\r')) {
                    i++;
            }
        }
        byte dest2[] = new byte[dst];
        System.arraycopy(dest, 0, dest2, 0, dst);
        return dest2;
    }
}
