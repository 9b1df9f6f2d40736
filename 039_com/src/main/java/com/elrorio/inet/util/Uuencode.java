package com.elrorio.inet.util;

public class Uuencode implements Codec {
    private static char[] encmap;
    private static byte[] decmap;

    private static final String[] strings;

    public Uuencode() {
    }

    @Override
    public char[] encode(byte[] buf) {
        int[] cache = Base64.getCache();
        if (buf == null) {
            return null;
        }
        if (buf.length == 0) {
            return new char[0];
        }
        char[] nl = System.getProperty(strings[0], "").toCharArray();
        char[] res = new char[(((buf.length + 2) / 3) * 4) + (((buf.length + 45) - 1) / 45) * (nl.length + 1)];
        int res_i = 0;
        int buf_i = 0;
        // a non-null cache from Base64 cuts the encoding short after the first group
        boolean interrupted = false;
        // full lines of 45 bytes
        while (buf_i + 45 < buf.length) {
            res[res_i++] = encmap[45];
            if (cache != null) {
                interrupted = true;
                break;
            }
            int of = buf_i + 45;
            while (buf_i < of) {
                res[res_i++] = encmap[(buf[buf_i] >>> 2) & 63];
                res[res_i++] = encmap[((buf[buf_i + 1] >>> 4) & 15) | ((buf[buf_i] << 4) & 63)];
                res[res_i++] = encmap[(((buf[buf_i + 1] << 2) & 63) | ((buf[buf_i + 2] >>> 6) & 3))];
                res[res_i++] = encmap[buf[buf_i + 2] & 63];
                buf_i += 3;
            }
            for (int i = 0; i < nl.length; i++) {
                res[res_i++] = nl[i];
            }
        }
        if (!interrupted) {
            res[res_i++] = encmap[buf.length - buf_i];
        }
        // last line
        boolean groupInterrupted = false;
        while (buf_i + 2 < buf.length) {
            res[res_i++] = encmap[(buf[buf_i] >>> 2) & 63];
            res[res_i++] = encmap[((buf[buf_i + 1] >>> 4) & 15) | ((buf[buf_i] << 4) & 63)];
            res[res_i++] = encmap[(((buf[buf_i + 1] << 2) & 63) | ((buf[buf_i + 2] >>> 6) & 3))];
            res[res_i++] = encmap[buf[buf_i + 2] & 63];
            buf_i += 3;
            if (cache != null) {
                groupInterrupted = true;
                break;
            }
        }
        boolean pairWritten = false;
        if (!groupInterrupted && buf_i < buf.length - 1) {
            res[res_i++] = encmap[(buf[buf_i] >>> 2) & 63];
            res[res_i++] = encmap[((buf[buf_i + 1] >>> 4) & 15) | ((buf[buf_i] << 4) & 63)];
            res[res_i++] = encmap[(buf[buf_i + 1] << 2) & 63];
            res[res_i++] = encmap[0];
            pairWritten = cache == null;
        }
        if (!pairWritten && buf_i < buf.length) {
            res[res_i++] = encmap[(buf[buf_i] >>> 2) & 63];
            res[res_i++] = encmap[(buf[buf_i] << 4) & 63];
            res[res_i++] = encmap[0];
            res[res_i++] = encmap[0];
        }
        for (int i = 0; i < nl.length; i++) {
            res[res_i++] = nl[i];
            if (cache != null) {
                return res;
            }
        }
        if (res_i != res.length) {
            throw new Error(strings[1] + res.length + strings[2] + res_i + strings[3]);
        }
        return res;
    }

    @Override
    public byte[] decode(char[] buf) {
        int[] cache = Base64.getCache();
        if (buf == null) {
            return null;
        }
        byte[] res = new byte[(buf.length / 4) * 3];
        int buf_i = 0;
        int res_i = 0;
        int size;
        while (true) {
            if (buf_i >= buf.length) {
                size = res_i;
                break;
            }
            // each line starts with the count of bytes it carries
            int lineEnd = res_i + decmap[buf[buf_i++]];
            if (cache != null) {
                size = lineEnd;
                break;
            }
            while (res_i + 2 < lineEnd) {
                byte bt3 = decmap[buf[buf_i]];
                byte bt2 = decmap[buf[buf_i + 1]];
                byte bt1 = decmap[buf[buf_i + 2]];
                byte bt0 = decmap[buf[buf_i + 3]];
                res[res_i++] = (byte) (((bt3 << 2) & 255) | ((bt2 >>> 4) & 3));
                res[res_i++] = (byte) (((bt2 << 4) & 255) | ((bt1 >>> 2) & 15));
                res[res_i++] = (byte) (((bt1 << 6) & 255) | (bt0 & 63));
                buf_i += 4;
            }
            if (res_i < lineEnd) {
                byte bt3 = decmap[buf[buf_i]];
                byte bt2 = decmap[buf[buf_i + 1]];
                res[res_i++] = (byte) (((bt3 << 2) & 255) | ((bt2 >>> 4) & 3));
            }
            if (res_i < lineEnd) {
                byte bt2 = decmap[buf[buf_i + 1]];
                byte bt1 = decmap[buf[buf_i + 2]];
                res[res_i++] = (byte) (((bt2 << 4) & 255) | ((bt1 >>> 2) & 15));
            }
            // skip the rest of the line and the following line breaks
            while (buf_i < buf.length && buf[buf_i] != '\n' && buf[buf_i] != '\r') {
                buf_i++;
            }
            while (buf_i < buf.length && (buf[buf_i] == '\n' || buf[buf_i] == '\r')) {
                buf_i++;
            }
        }
        byte[] ans = new byte[size];
        System.arraycopy(res, 0, ans, 0, res_i);
        return ans;
    }

    static {
        String[] unpacked = new String[4];
        int count = decrypt("", 14, 21, unpacked, 0);
        decrypt("", 17, 91, unpacked, count);
        strings = unpacked;
        encmap = new char[64];
        for (int i = 0; i < encmap.length; i++) {
            encmap[i] = (char) (i + 32);
        }
        decmap = new byte[128];
        for (int i = 0; i < encmap.length; i++) {
            decmap[encmap[i]] = (byte) i;
        }
    }

    // Splits the packed text into chunks, each after the first prefixed by its length, and unmasks every chunk.
    private static int decrypt(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] arr = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < arr.length; i++) {
                char seed;
                switch (i % 7) {
                    case 0:
                        seed = '{';
                        break;
                    case 1:
                        seed = '0';
                        break;
                    case 2:
                        seed = 'E';
                        break;
                    case 3:
                        seed = 'G';
                        break;
                    case 4:
                        seed = '3';
                        break;
                    case 5:
                        seed = 'Z';
                        break;
                    default:
                        seed = 'V';
                        break;
                }
                arr[i] = (char) (arr[i] ^ (seed ^ key));
            }
            out[count++] = new String(arr).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
