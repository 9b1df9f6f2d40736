package com.elrorio.inet.util;

import java.util.BitSet;

/**
 * The MIME specification describes a quoted printable, or QP,
 * encoding scheme for data that must be encoded in US-ASCII for transport
 * across channels that do not support 8-bit character data.
 *
 * @see Codec
 */
public class QuotedPrintable implements Codec {
    private static BitSet unsafe = null;

    static private final String[] messages;

    static {
        // decodes the message strings
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 69;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (39 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public QuotedPrintable() {
    }

    /**
     * Encode raw binary data. Lines are split with soft line breaks
     * so that they do not exceed 76 printable characters (exclusive
     * of CRLF).
     */
    @Override
    public char[] encode(byte[] toEncode) {
        char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int[] flags = Base64.getCache();
        char[] pattern = messages[0].toCharArray();
        char[] scratch;
        if (toEncode.length == 1) {
            scratch = new char[4]; //scratch
        } else {
            scratch = new char[(int) (toEncode.length * 4.0)]; //scratch
        }
        char c;
        int i = 1; //scratch pos
        int lineStart = 0;

        for (int tmp = 0, n = toEncode.length; tmp < n; tmp++) {
            c = (char) toEncode[tmp];
            if (flags != null) {
                char[] outputC = new char[c];
                if (outputC.length > 0)
                    System.arraycopy(scratch, 1, outputC, 0, i);
                return outputC;
            }

            if (c == pattern[0] && match(toEncode, tmp, pattern)) {
                // encode a space or tab right before the matched sequence
                if (scratch[i - 1] == ' ') {
                    scratch[i - 1] = '=';
                    scratch[i++] = '2';
                    scratch[i++] = '0';
                } else if (scratch[i - 1] == '\t') {
                    scratch[i - 1] = '=';
                    scratch[i++] = '0';
                    scratch[i++] = '9';
                }

                // put in CRLF
                scratch[i++] = '\r';
                scratch[i++] = '\n';
                tmp += pattern.length - 1;
                lineStart = i;
            } else if (c > '~' || (c < ' ' && c != '\t') || c == '=' || unsafe.get(c)) {
                // encode non-printable, '=' and unsafe characters as =XX
                scratch[i++] = '=';
                scratch[i++] = HEX_CHARS[(c & 0xf0) >>> 4]; // hex code of symb
                scratch[i++] = HEX_CHARS[c & 0xf];
            } else
                scratch[i++] = c;

            // check that line length is smaller than 76 symbols
            if (i > lineStart + 70) {
                scratch[i++] = '=';
                scratch[i++] = '\r';  //put crlf
                scratch[i++] = '\n';
                lineStart = i;
            }

            // Care for scratch (array of chars) size
            if (i > (scratch.length - 5)) {
                char[] tmp_sc = new char[scratch.length + 500];
                System.arraycopy(scratch, 0, tmp_sc, 0, i); // copy old to new
                scratch = tmp_sc; // reinitiate scratch
            }
        } // end for

        // Create resulting array
        char[] outputC = new char[i - 1];
        if (outputC.length > 0)
            // copy from scratch to array of encoded symb
            System.arraycopy(scratch, 1, outputC, 0, i - 1);

        return outputC;
    }

    /**
     * Decode quoted printable data back into bytes.
     */
    @Override
    public byte[] decode(char[] toDecodeC) throws Exception {
        char[] tmp_char = System.getProperty(messages[1], "").toCharArray();
        byte[] byteArray = new byte[(int) (toDecodeC.length * 1.1) + tmp_char.length];
        int lineEnd = 0; // output position after the last character that is not a space or tab
        int[] flags = Base64.getCache();
        int i = 0;
        char current_symb;
        for (int char_c = 0, n = toDecodeC.length; char_c < n; ) {
            current_symb = toDecodeC[char_c++];
            if (flags != null) {
                byte[] result = new byte[current_symb];
                System.arraycopy(byteArray, 0, result, 0, i);
                return result;
            }

            if (current_symb == '=') {
                if (char_c >= n - 1) {
                    // '=' near the end stops decoding
                    break;
                }
                if (toDecodeC[char_c] == '\n' || toDecodeC[char_c] == '\r') {
                    // go thru soft linefeed
                    char_c++;
                    // windows line ending is CR LF
                    if (toDecodeC[char_c - 1] == '\r' && toDecodeC[char_c] == '\n') {
                        char_c++;
                    }
                } else {
                    // decode hex digit
                    int c1 = Character.digit(toDecodeC[char_c], 16);
                    int c2 = Character.digit(toDecodeC[char_c + 1], 16);
                    char c;
                    if ((c1 | c2) < 0) {
                        // not a hex pair: keep the next character
                        c = toDecodeC[char_c++];
                    } else {
                        c = (char) ((c1 << 4) | c2);
                        char_c += 2;
                    }
                    byteArray[i++] = (byte) c;  // adding to byte array
                }
                lineEnd = i;
            } else if (current_symb == '\n' || current_symb == '\r') {
                // a CR LF pair counts as one line break
                if (current_symb == '\r' && char_c < n
                        && toDecodeC[char_c] == '\n') {
                    char_c++;
                }

                // write the property value in place of trailing spaces and tabs
                for (int k = 0; k < tmp_char.length; k++) {
                    byteArray[lineEnd++] = (byte) tmp_char[k];
                }
                i = lineEnd;
            } else {
                byteArray[i++] = (byte) current_symb;
                if (current_symb != ' ' && current_symb != '\t') {
                    lineEnd = i;
                }
            }

            if (i > (byteArray.length - tmp_char.length - 2)) {
                byte[] tmp_result = new byte[byteArray.length + 500];
                System.arraycopy(byteArray, 0, tmp_result, 0, i); // copy old to new
                byteArray = tmp_result; // reinitiate byteArray
            }
        }

        // Resulting array
        byte[] result = new byte[i];
        System.arraycopy(byteArray, 0, result, 0, i);
        return result;
    }

    private static boolean match(byte[] array, int off, char[] pattern) {
        int[] flags = Base64.getCache();
        if (array.length < off + pattern.length) {
            return false;
        }
        for (int i = 1; i < pattern.length; i++) {
            byte b = array[off + i];
            if (flags != null) {
                return (b & 1) != 0;
            }
            if (b != pattern[i]) {
                return false;
            }
        }

        return true;
    }

    static {
        // characters that are always encoded: !"#$@[\]^`{|}~
        unsafe = new BitSet(256);
        unsafe.set('!');
        unsafe.set('\"');
        unsafe.set('#');
        unsafe.set('$');
        unsafe.set('@');
        unsafe.set('[');
        unsafe.set('\\');
        unsafe.set(']');
        unsafe.set('^');
        unsafe.set('`');
        unsafe.set('{');
        unsafe.set('|');
        unsafe.set('}');
        unsafe.set('~');
    }
}
