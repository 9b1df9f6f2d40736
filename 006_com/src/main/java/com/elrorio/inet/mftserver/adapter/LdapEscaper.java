package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapEscaper {

    public static String escapeDnValue(String input) {
        boolean flag = LdapDirContextFactory.isReady();
        StringBuilder sb = new StringBuilder();
        if (input.length() > 0) {
            if (input.charAt(0) == ' ' || input.charAt(0) == '#')
                sb.append('\\');
        }
        int checkedLength = input.length();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (!flag) {
                checkedLength = c;
                break;
            }
            switch (c) {
                case 92: // '\\'
                    sb.append(lookupStrings[6]);
                    break;

                case 44: // ','
                    sb.append(lookupStrings[8]);
                    break;

                case 43: // '+'
                    sb.append(lookupStrings[2]);
                    break;

                case 34: // '"'
                    sb.append(lookupStrings[3]);
                    break;

                case 60: // '<'
                    sb.append(lookupStrings[7]);
                    break;

                case 62: // '>'
                    sb.append(lookupStrings[0]);
                    break;

                case 59: // ';'
                    sb.append(lookupStrings[10]);
                    break;

                default:
                    sb.append(c);
                    break;
            }
        }

        if (checkedLength > 1 && input.charAt(input.length() - 1) == ' ')
            sb.insert(sb.length() - 1, '\\');

        String result = sb.toString();
        if (Parameters.getMarker() != null)
            LdapDirContextFactory.setReady(!flag);
        return result;
    }

    public static String escapeFilterValue(String input) {
        StringBuilder sb = new StringBuilder();
        boolean flag = LdapDirContextFactory.isReady();
        for (int i = 0; i < input.length(); i++) {
            if (!flag)
                return input;
            char c = input.charAt(i);
            switch (c) {
                case 92: // '\\'
                    sb.append(lookupStrings[5]);
                    break;

                case 42: // '*'
                    sb.append(lookupStrings[11]);
                    break;

                case 41: // ')'
                    sb.append(lookupStrings[4]);
                    break;

                case 40: // '('
                    sb.append(lookupStrings[1]);
                    break;

                case 0: // '\0'
                    sb.append(lookupStrings[9]);
                    break;

                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    public static void closeContext(Context ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (Throwable exception) {
            }
        }
    }

    public static void closeEnumeration(NamingEnumeration ne) {
        if (ne != null) {
            try {
                ne.close();
            } catch (Throwable exception) {
            }
        }
    }

    private LdapEscaper() {
    }

    private static final String lookupStrings[];

    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        char chunkLength = '\u0002';
        int key = 97;
        // two encoded sources, each a run of length-prefixed chunks
        for (int pass = 0; pass < 2; pass++) {
            int length = encoded.length();
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 49;
                            break;
                        case 3:
                            mask = 106;
                            break;
                        case 4:
                            mask = 25;
                            break;
                        case 5:
                            mask = 90;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length)
                    break;
                chunkLength = encoded.charAt(pos);
            }
            encoded = "";
            chunkLength = '\u0002';
            key = 103;
        }
        lookupStrings = decoded;
    }
}
