package com.elrorio.inet.util;

import java.util.BitSet;

public class QuotedPrintable implements Codec {

    private static BitSet unsafe;
    private static final String[] lookupStrings;

    public QuotedPrintable() {
    }

    @Override
    public char[] encode(byte[] bytes) {
        boolean enabled = TimedSocket.getParameters() != null;
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        char[] lineBreak = lookupStrings[1].toCharArray();
        char[] encoded = bytes.length == 1 ? new char[4] : new char[(int) ((double) bytes.length * 4.0)];
        int lineStart = 0;
        // position 0 is a placeholder so the previous character can always be inspected
        int position = 1;
        int length = bytes.length;
        int index = 0;

        int resultLength;
        while (true) {
            if (index < length) {
                char c = (char) bytes[index];
                if (!enabled) {
                    resultLength = c;
                    break;
                }

                if (c == lineBreak[0] && match(bytes, index, lineBreak)) {
                    // whitespace right before a hard line break must be escaped
                    if (encoded[position - 1] == ' ') {
                        encoded[position - 1] = '=';
                        encoded[position++] = '2';
                        encoded[position++] = '0';
                    }

                    if (encoded[position - 1] == '\t') {
                        encoded[position - 1] = '=';
                        encoded[position++] = '0';
                        encoded[position++] = '9';
                    }

                    encoded[position++] = '\r';
                    encoded[position++] = '\n';
                    index += lineBreak.length - 1;
                    lineStart = position;
                } else if (c <= 126 && (c >= 32 || c == 9) && c != 61 && !unsafe.get(c)) {
                    encoded[position++] = c;
                } else {
                    encoded[position++] = '=';
                    encoded[position++] = hexDigits[(c & 240) >>> 4];
                    encoded[position++] = hexDigits[c & 15];
                }

                // soft line break
                if (position > lineStart + 70) {
                    encoded[position++] = '=';
                    encoded[position++] = '\r';
                    encoded[position++] = '\n';
                    lineStart = position;
                }

                if (position > encoded.length - 5) {
                    char[] grown = new char[encoded.length + 500];
                    System.arraycopy(encoded, 0, grown, 0, position);
                    encoded = grown;
                }

                ++index;
                continue;
            }

            position--;
            resultLength = position;
            break;
        }

        char[] result = new char[resultLength];
        if (result.length > 0) {
            System.arraycopy(encoded, 1, result, 0, position);
        }

        return result;
    }

    @Override
    public byte[] decode(char[] chars) throws Exception {
        boolean enabled = TimedSocket.getParameters() != null;
        char[] lineSeparator = System.getProperty(lookupStrings[0], "").toCharArray();
        byte[] decoded = new byte[(int) ((double) chars.length * 1.1) + lineSeparator.length];
        // end of the output without trailing spaces and tabs
        int contentEnd = 0;
        int count = 0;
        int length = chars.length;
        int index = 0;

        int resultLength;
        while (true) {
            if (index >= length) {
                resultLength = count;
                break;
            }

            char c = chars[index++];
            if (!enabled) {
                resultLength = c;
                break;
            }

            if (c == '=') {
                if (index >= length - 1) {
                    resultLength = count;
                    break;
                }

                if (chars[index] == '\n' || chars[index] == '\r') {
                    // soft line break
                    ++index;
                    if (chars[index - 1] == '\r' && chars[index] == '\n') {
                        ++index;
                    }
                } else {
                    int high = Character.digit(chars[index], 16);
                    int low = Character.digit(chars[index + 1], 16);
                    char value;

                    if ((high | low) < 0) {
                        value = chars[index];
                        ++index;
                    } else {
                        value = (char) (high << 4 | low);
                        index += 2;
                    }

                    decoded[count++] = (byte) value;
                }

                contentEnd = count;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && index < length && chars[index] == '\n') {
                    ++index;
                }

                for (int i = 0; i < lineSeparator.length; ++i) {
                    decoded[contentEnd++] = (byte) lineSeparator[i];
                }
                count = contentEnd;
            } else {
                decoded[count++] = (byte) c;
                if (c != ' ' && c != '\t') {
                    contentEnd = count;
                }
            }

            if (count > decoded.length - lineSeparator.length - 2) {
                byte[] grown = new byte[decoded.length + 500];
                System.arraycopy(decoded, 0, grown, 0, count);
                decoded = grown;
            }
        }

        byte[] result = new byte[resultLength];
        System.arraycopy(decoded, 0, result, 0, count);
        return result;
    }

    private static boolean match(byte[] bytes, int offset, char[] sequence) {
        boolean enabled = TimedSocket.getParameters() != null;
        if (bytes.length < offset + sequence.length) {
            return false;
        }

        for (int i = 1; i < sequence.length; ++i) {
            byte b = bytes[offset + i];
            if (!enabled) {
                return (b & 1) != 0;
            }

            if (b != sequence[i]) {
                return false;
            }
        }

        return true;
    }

    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (28 ^ key));
                i++;
            } while (i < chars.length);

            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        lookupStrings = strings;

        unsafe = new BitSet(256);
        unsafe.set(33);
        unsafe.set(34);
        unsafe.set(35);
        unsafe.set(36);
        unsafe.set(64);
        unsafe.set(91);
        unsafe.set(92);
        unsafe.set(93);
        unsafe.set(94);
        unsafe.set(96);
        unsafe.set(123);
        unsafe.set(124);
        unsafe.set(125);
        unsafe.set(126);
    }
}
