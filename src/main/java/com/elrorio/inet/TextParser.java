package com.elrorio.inet;

import java.util.Scanner;

public class TextParser {

    private static final int FIRST_KEY = 94;

    private static final int SECOND_KEY = 83;

    private static final int KEY_X2 = 102;

    private static final int KEY_X3 = 79;

    private static final int KEY_X4 = 75;

    private static final int KEY_X5 = 35;

    private static final int KEY_X6 = 47;

    private static final int KEY_X7 = 2;

    private static final int KEY_X0 = 126;

    private static final String[] strings;

    static {
        String[] encoded = new String[6];
        int index = 0;
        String payload = "";
        int payloadLength = payload.length();
        int width = 2;
        int offset = -1;
        outer:
        while (true) {
            int key = FIRST_KEY;
            offset++;
            String slice = payload.substring(offset, offset + width);
            int keyIndex = -1;
            while (true) {
                String plain = xorDecrypt(key, toXorChars(slice));
                switch (keyIndex) {
                    case 0:
                        encoded[index++] = plain;
                        offset += width;
                        if (offset < payloadLength) {
                            width = payload.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        encoded[index++] = plain;
                        offset += width;
                        if (offset < payloadLength) {
                            width = payload.charAt(offset);
                            continue outer;
                        }
                        payload = "";
                        payloadLength = payload.length();
                        width = 10;
                        offset = -1;
                        break;
                }
                key = SECOND_KEY;
                offset++;
                slice = payload.substring(offset, offset + width);
                keyIndex = 0;
            }
        }
        strings = encoded;
    }

    /**
     * Parses a value out of the supplied input.
     *
     * @param input the text to parse
     * @return the parsed value
     */
    public static String parseValue(final String input) {
        if (input.contains(strings[3]) && input.contains(strings[4])) {
            return parseKeyed(input);
        } else {
            return parseQuoted(input);
        }
    }

    private static String parseKeyed(final String input) {
        String text = "";
        String offset = "";
        Scanner scanner = new Scanner(input).useDelimiter(strings[2]);
        boolean flag = DispatchableEvent.isDisabled();
        while (scanner.hasNext()) {
            String next = scanner.next().trim();
            check:
            {
                if (next.startsWith(strings[0])) {
                    offset = valueAfterColon(next);
                    if (flag) {
                        break check;
                    }
                }
                if (next.startsWith(strings[1])) {
                    text = valueAfterColon(next);
                }
            }
            if (!flag) {
                break;
            }
        }
        return String.format(strings[5], text, offset);
    }

    private static String valueAfterColon(final String input) {
        String substring = input.substring(input.indexOf(':') + 1);
        return substring.trim();
    }

    private static String parseQuoted(final String input) {
        String copy = input.substring(4, input.length() - 2);
        StringBuilder builder = new StringBuilder();
        boolean inQuotes = false;
        boolean flag = DispatchableEvent.isEnabled();
        int index = 0;
        while (index < copy.length()) {
            char ch = copy.charAt(index);
            if ((ch == ' ') && inQuotes && (builder.length() > 0)) {
                break;
            }
            if ((ch == '"') && !inQuotes) {
                inQuotes = true;
            } else {
                builder.append(ch);
                inQuotes = false;
                if (flag) {
                    inQuotes = true;
                }
            }
            index++;
            if (flag) {
                break;
            }
        }
        return builder.toString();
    }

    private static char[] toXorChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= KEY_X0;
        }
        return chars;
    }

    private static String xorDecrypt(final int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X7)));
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X6)));
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X2)));
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X4)));
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X5)));
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X3)));
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ ((key) ^ (KEY_X0)));
                    break;
            }
        }
        return new String(chars).intern();
    }
}
