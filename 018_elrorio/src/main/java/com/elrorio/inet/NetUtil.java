package com.elrorio.inet;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
A special net utility class.
*/

class NetUtil
{
    // The base64 alphabet as ASCII bytes
    private static final byte[] alphabet;

    // Maps an alphabet byte back to its 6-bit value; '=' and unknown bytes give 0
    private static byte decodeSymbol(byte symbol) {
        if (symbol == '=')
            return 0;

        for (int i = 0; i < alphabet.length; i++)
            if (symbol == alphabet[i])
                return (byte) i;
        return 0;
    }

    // Given an array of bytes containing values of a base64 alphabet,
    // convert it to an array of 8-bit bytes containing binary data
    static byte[] decodeBase64(byte src[], int from, int len) {
        byte b1[] = new byte[len];
        int i = 0;

        for (int t = from; t < from + len; t += 4) {
            b1[i] = (byte) ((decodeSymbol(src[t]) << 2) | ((decodeSymbol(src[t + 1]) & 0x30) >>> 4));
            if (src[t + 2] == '=') { i++; break; }

            b1[i + 1] = (byte) (((decodeSymbol(src[t + 1]) & 0x0f) << 4) |
                                ((decodeSymbol(src[t + 2]) & 0x3C) >>> 2));
            if (src[t + 3] == '=') { i += 2; break; }

            b1[i + 2] = (byte) (((decodeSymbol(src[t + 2]) & 0x03) << 6) |
                                (decodeSymbol(src[t + 3]) & 0x3F));

            i += 3;
        }

        byte b2[] = new byte[i];
        System.arraycopy(b1, 0, b2, 0, i);
        return b2;
    }

    // Given an array of 8-bit bytes containing binary data, convert
    // it to an array of bytes containing values of a base64 alphabet
    static byte[] encodeBase64(byte src[], int off, int len) {
        byte b1[] = new byte[len * 2];
        int i1 = len / 3 * 3 + off;

        int i, j;

        for (i = off, j = 0; i < i1;) {
            int idx = ((int) src[i] >>> 2) & 0x3F;
            b1[j++] = alphabet[idx];
            int idx2 = ((int) (src[i]) & 0x03) << 4 | ((int) (src[i + 1]) >>> 4) & 0x0F;
            b1[j++] = alphabet[idx2];
            int idx3 = ((int) (src[i + 1]) & 0x0F) << 2 | ((int) (src[i + 2]) >>> 6) & 0x03;
            b1[j++] = alphabet[idx3];
            int idx4 = (int) (src[i + 2]) & 0x3F;
            b1[j++] = alphabet[idx4];
            i += 3;
        }

        int delta = off + len - i1;

        if (delta == 1) {
            int idx = ((int) src[i] >>> 2) & 0x3F;
            b1[j++] = alphabet[idx];
            int idx2 = ((int) (src[i]) & 0x03) << 4 & 0x3F;
            b1[j++] = alphabet[idx2];
            b1[j++] = '=';
            b1[j++] = '=';
        } else if (delta == 2) {
            int idx = ((int) src[i] >>> 2) & 0x3F;
            b1[j++] = alphabet[idx];
            int idx2 = ((int) (src[i]) & 0x03) << 4 | ((int) (src[i + 1]) >>> 4) & 0x0F;
            b1[j++] = alphabet[idx2];
            int idx3 = ((int) (src[i + 1]) & 0x0F) << 2 & 0x3F;
            b1[j++] = alphabet[idx3];
            b1[j++] = '=';
        }

        byte b2[] = new byte[j];
        System.arraycopy(b1, 0, b2, 0, j);
        return b2;
    }

    // Yet another method of splitting a string
    static String[] splitString(String src, String sep) {
        Vector w = new Vector();
        int start = 0;
        for (;;) {
            int j = src.indexOf(sep, start);
            if (j < 0)
                break;
            w.addElement(src.substring(start, j));
            start = j + 1;
        }
        w.addElement(src.substring(start));

        String s[] = new String[w.size()];
        for (int i = 0; i < s.length; i++)
            s[i] = (String) w.elementAt(i);
        return s;
    }

    // Provides for matching content using a string containing
    // wild cards, * and ?
    static boolean wildcardMatches(byte[] pattern, byte[] object) {
        return wildcardMatchAt(pattern, 0, object, 0);
    }

    private static boolean wildcardMatchAt(byte[] pattern, int indexA, byte[] object, int indexB) {
        int ln = pattern.length;
        if (ln == 0) return false;
        int lb = object.length;

        while (true) {
            if (indexA >= ln || indexB >= lb) {
                if ((indexA == ln) && (indexB == lb))
                    return true;
                return false;
            } else if (pattern[indexA] == '\\') {
                if (indexA + 1 == ln)
                    return false;
                indexA++;
                if (pattern[indexA] != object[indexB])
                    return false;
                indexA++;
                indexB++;
                continue;
            } else if (pattern[indexA] == '*') {
                if (ln == indexA + 1)
                    return true;
                indexA++;
                byte next = pattern[indexA];
                for (; indexB < lb; indexB++)
                    if ((next == object[indexB]) &&
                            wildcardMatchAt(pattern, indexA, object, indexB))
                        return true;
                return false;
            } else if (pattern[indexA] == '?') {
                indexA++;
                indexB++;
                continue;
            }

            if (pattern[indexA] != object[indexB]) return false;
            indexA++;
            indexB++;
            if (indexB >= lb && (indexA >= ln || pattern[indexA] == '*'))
                return true;
        }
    }

    private static String[] hexDigits;

    // Hashes the block and returns the digest as hex text
    static String hashToHex(Digest digest, byte block[]) {
        try {
            digest.reset();
            digest.update(block, 0, block.length);
            byte b2[] = digest.digest();
            StringBuffer s = new StringBuffer();

            for (int i = 0; i < b2.length; i++) {
                int w = b2[i] & 0xFF;
                try {
                    s.append(hexDigits[(w >>> 4) & 0xF]);
                    s.append(hexDigits[w & 0xF]);
                    if (i + 1 < b2.length) s.append("");
                } catch (Exception e) {
                    throw asException(e);
                }
            }
            return s.toString();
        } catch (Exception e) {
            return strings[4];
        }
    }

    // Compare two byte arrays
    static boolean bytesEqual(byte[] first, byte[] second) {
        int len = first.length;
        if (len != second.length)
            return false;
        for (int i = 0; i < len; i++)
            if (first[i] != second[i])
                return false;
        return true;
    }

    // Perform a socket connect with a timeout
    static Socket connect(final String host, final int port, long timeout) throws Exception {
        if (timeout == 0) {
            try {
                return new Socket(host, port);
            } catch (Exception e) {
                throw new Exception(e.toString());
            }
        } else {
            final Socket[] socket = new Socket[1];
            final Exception[] exception = new Exception[1];
            String s = "";

            Thread t = new Thread(new ConnectTask(socket, host, port, exception));
            t.setName(strings[1] + host);
            t.start();

            try {
                t.join(timeout);
                s = strings[0];
            } catch (InterruptedException e) {
            }
            if (socket[0] != null)
                return socket[0];
            s += strings[3];
            if (exception[0] != null)
                s = exception[0].toString();
            t.interrupt();
            t = null;
            throw new Exception(s);
        }
    }

    private NetUtil() {
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static final String[] strings;

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 41;
        return chars;
    }

    private static String decryptString(int seed, char[] chars) {
        for (int i = 0, l = chars.length; l > i; ++i) {
            int key = seed;
            switch (i % 7) {
                case 0:
                    key ^= 76;
                    break;
                case 1:
                    key ^= 43;
                    break;
                case 2:
                    key ^= 97;
                    break;
                case 3:
                    key ^= 5;
                    break;
                case 4:
                    key ^= 60;
                    break;
                case 5:
                    key ^= 32;
                    break;
                default:
                    key ^= 41;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    // Decodes the encrypted string constants, then builds the lookup tables
    static {
        String[] commons = new String[5];
        int i = 0;
        String str = "";
        int length = str.length();
        int index = 9;
        int offset = -1;
        outer:
        while (true) {
            int type = 14;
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
                        alphabet = (NetUtil.strings[2]).getBytes(StandardCharsets.US_ASCII);
                        hexDigits = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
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
                        index = 25;
                        offset = -1;
                        break;
                }
                type = 25;
                offset++;
                substring = str.substring(offset, offset + index);
                n = 0;
            }
        }
    }
}
