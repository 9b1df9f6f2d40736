package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapEscapeUtil {

    private static final String[] escapeSequences;

    // Decodes one encoded block; its segments follow each other, each one after the first preceded by its length
    private static int decodeStrings(String[] target, int index, String encoded, char firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 114;
            case 1:
                return 75;
            case 2:
                return 84;
            case 3:
                return 103;
            case 4:
                return 46;
            case 5:
                return 97;
            default:
                return 68;
        }
    }

    public static String escapeDnValue(String value) {
        String temp = LdapContextFactory.getDefaultHost();
        StringBuilder builder = new StringBuilder();
        if (value.length() > 0 && (value.charAt(0) == ' ' || value.charAt(0) == '#')) {
            builder.append('\\');
        }

        int i = 0;

        // holds the value's length once every character has been escaped
        int lastValue;
        while (true) {
            if (i < value.length()) {
                char c = value.charAt(i);
                lastValue = c;
                if (temp == null) {
                    break;
                }

                switch (c) {
                    case '"':
                        builder.append(escapeSequences[6]);
                        break;
                    case '+':
                        builder.append(escapeSequences[0]);
                        break;
                    case ',':
                        builder.append(escapeSequences[9]);
                        break;
                    case ';':
                        builder.append(escapeSequences[10]);
                        break;
                    case '<':
                        builder.append(escapeSequences[4]);
                        break;
                    case '>':
                        builder.append(escapeSequences[5]);
                        break;
                    case '\\':
                        builder.append(escapeSequences[3]);
                        break;
                    default:
                        builder.append(c);
                        break;
                }

                ++i;
                continue;
            }

            lastValue = value.length();
            break;
        }

        if (lastValue > 1 && value.charAt(value.length() - 1) == ' ') {
            builder.insert(builder.length() - 1, '\\');
        }

        String escaped = builder.toString();
        if (Parameters.getCheckState() == 0) {
            LdapContextFactory.setDefaultHost("");
        }

        return escaped;
    }

    public static String escapeFilterValue(String value) {
        StringBuilder builder = new StringBuilder();
        String is = LdapContextFactory.getDefaultHost();
        int i = 0;

        while (i < value.length()) {
            if (is == null) {
                return value;
            }

            char c = value.charAt(i);
            switch (c) {
                case '\u0000':
                    builder.append(escapeSequences[1]);
                    break;
                case '(':
                    builder.append(escapeSequences[8]);
                    break;
                case ')':
                    builder.append(escapeSequences[7]);
                    break;
                case '*':
                    builder.append(escapeSequences[11]);
                    break;
                case '\\':
                    builder.append(escapeSequences[2]);
                    break;
                default:
                    builder.append(c);
                    break;
            }

            ++i;
        }

        return builder.toString();
    }

    public static void closeContext(Context context) {
        if (context == null) {
            return;
        }

        try {
            context.close();
        } catch (Throwable e) {
            // errors on close are ignored
        }
    }

    public static void closeEnumeration(NamingEnumeration enumeration) {
        if (enumeration == null) {
            return;
        }

        try {
            enumeration.close();
        } catch (Throwable e) {
            // errors on close are ignored
        }
    }

    private LdapEscapeUtil() {
    }

    static {
        String[] strings = new String[12];
        int index = decodeStrings(strings, 0, "", '\u0002', 76);
        decodeStrings(strings, index, "", '\u0002', 125);
        escapeSequences = strings;
    }
}
