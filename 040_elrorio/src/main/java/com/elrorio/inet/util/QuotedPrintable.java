package com.elrorio.inet.util;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.BitSet;

/**
 * Encodes MIME system data as ASCII characters.
 */
public class QuotedPrintable implements Codec {

    private static BitSet specialChars;

    private static final String[] codeStrings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int y = 0; y < chars.length; y++) {
                char cur = chars[y];
                int mod = y % 7;
                int i;
                switch (mod) {
                    case 0: i = 117; break;
                    case 2: i = 120; break;
                    case 3: i = 24; break;
                    case 4: i = 76; break;
                    case 5: i = 40; break;
                    case 6: i = 41; break;
                    case 1: i = 108; break;
                    default: i = 0;
                }
                cur ^= 39 ^ i;
                chars[y] = cur;
            }
            decoded[count++] = new String(chars).intern();
            // each following segment is preceded by its length
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        codeStrings = decoded;

        specialChars = new BitSet(256);
        specialChars.set(33);  // !
        specialChars.set(34);  // "
        specialChars.set(35);  // #
        specialChars.set(36);  // $
        specialChars.set(64);  // @
        specialChars.set(91);  // [
        specialChars.set(92);  // \
        specialChars.set(93);  // ]
        specialChars.set(94);  // ^
        specialChars.set(96);  // `
        specialChars.set(123); // {
        specialChars.set(124); // |
        specialChars.set(125); // }
        specialChars.set(126); // ~
    }

    /**
     * Converts data as bytes, ASCII characters
     */
    @Override
    public char[] encode(byte[] data) {

        char[] hex = {
            '0','1','2','3',
            '4','5','6','7',
            '8','9','A','B',
            'C','D','E','F',
        };

        char[] separator = codeStrings[1].toCharArray();
        Message[] state = TimedSocket.getMessages();

        char[] out;
        if (state == null) {
            out = data.length == 1 ? new char[4] : new char[(int)(data.length * 4.0)];
        } else {
            out = new char[data.length];
        }

        // index 0 is a placeholder so the previous character can always be inspected
        int outIndex = 1;
        int lineBreak = 0;

        char currentChar;
        for (int i = 0; i < data.length; ++i) {
            currentChar = (char)data[i];

            if (state != null) {
                return new char[currentChar];
            }

            if (currentChar == separator[0] && matchesAt(data, i, separator)) {
                // the current line already ends with a space
                if (out[outIndex-1] == ' ') {
                    // replace the space at the end of this
                    // line with an equivalent soft line break (i.e. '=20')
                    out[outIndex-1] = '=';
                    out[outIndex++] = '2';
                    out[outIndex++] = '0';
                }

                // the current line already ends with a tab
                if (out[outIndex-1] == '\t') {
                    out[outIndex-1] = '=';
                    out[outIndex++] = '0';
                    out[outIndex++] = '9';
                }

                out[outIndex++] = '\r';
                out[outIndex++] = '\n';

                // skip the newline sequence
                i += separator.length - 1;

                // reset the line break count
                lineBreak = outIndex;
            } else {
                // Put printable data directly on the output array assuming
                // the following conditions hold:
                // - the character is visible
                // - not an '=' sign
                // - not amongst the list of "special characters"

                boolean prints = true;
                if (currentChar > '~' || (currentChar < ' ' && currentChar != '\t')) {
                    prints = false;
                }
                if (prints) {
                    prints = currentChar != '=' && !specialChars.get(currentChar);
                }

                if (prints) {
                    out[outIndex++] = (char)currentChar;
                } else {
                    out[outIndex++] = '=';
                    out[outIndex++] = hex[(currentChar & 0xF0) >>> 4];
                    out[outIndex++] = hex[currentChar & 0x0F];
                }
            }

            // check for soft line break
            if (outIndex > lineBreak + 70) {

                out[outIndex++] = '=';

                out[outIndex++] = '\r';
                out[outIndex++] = '\n';

                // reset the line break count
                lineBreak = outIndex;
            }

            // reallocate, if necessary
            if (outIndex > out.length - 5) {

                char[] buf = new char[out.length + 500];
                System.arraycopy(out, 0, buf, 0, outIndex);
                out = buf;
            }
        }

        outIndex--;
        char[] result = new char[outIndex];
        if (result.length > 0) {
            System.arraycopy(out, 1, result, 0, outIndex);
        }

        return result;
    }

    /**
     * Converts data as ASCII characters to bytes.
     */
    @Override
    public byte[] decode(char[] data) throws Exception {
        char[] skipChars = System.getProperty(codeStrings[0], "").toCharArray();
        byte out[] = new byte[(int)(data.length * 1.1) + skipChars.length];
        Message[] state = TimedSocket.getMessages();

        // output position just after the last character that is not white space
        int lineEnd = 0;
        int outIndex = 0;
        int length = data.length;
        int index = 0;

        while (index < length) {
            char ch = data[index++];

            if (state != null) {
                return new byte[ch];
            }

            if (ch == '=') {
                // an '=' in the last two positions ends the data
                if (index >= length - 1) {
                    break;
                }

                char c2 = data[index];
                if (c2 == '\n' || c2 == '\r') {
                    // soft line break: drop the CR, LF or CRLF
                    index++;
                    if (data[index - 1] == '\r' && data[index] == '\n') {
                        index++;
                    }
                } else {
                    // otherwise, decode an ASCII character
                    int nib1 = Character.digit(c2, 16);
                    int nib2 = Character.digit(data[index+1], 16);
                    if ((nib1 | nib2) < 0) {
                        // not a hex pair: keep the following character as is
                        out[outIndex++] = (byte)data[index];
                        index++;
                    } else {
                        out[outIndex++] = (byte)((nib1 << 4) | nib2);
                        index += 2;
                    }
                }
                lineEnd = outIndex;
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && index < length && data[index] == '\n') {
                    index++;
                }

                // drop the trailing white space and write the configured line end
                for (int j = 0; j < skipChars.length; j++) {
                    out[lineEnd++] = (byte)skipChars[j];
                }
                outIndex = lineEnd;
            } else {
                // append the character
                out[outIndex++] = (byte)ch;
                if (ch != ' ' && ch != '\t') {
                    lineEnd = outIndex;
                }
            }

            // reallocate, if necessary
            if (outIndex > out.length - skipChars.length - 2) {
                byte[] buf = new byte[out.length + 500];
                System.arraycopy(out, 0, buf, 0, outIndex);
                out = buf;
            }
        }

        byte[] result = new byte[outIndex];
        System.arraycopy(out, 0, result, 0, outIndex);

        return result;
    }

    private static boolean matchesAt(byte[] data, int index, char[] expected) {
        Message[] state = TimedSocket.getMessages();
        int start = data.length;
        if (state == null) {
            if (data.length < index + expected.length) {
                return false;
            }
            start = 1;
        }
        for (int i = start; i < expected.length; ++i) {
            if (state != null) {
                return (data[index+i] & 1) != 0;
            }
            if (data[index+i] != expected[i]) {
                return false;
            }
        }
        return true;
    }
}
