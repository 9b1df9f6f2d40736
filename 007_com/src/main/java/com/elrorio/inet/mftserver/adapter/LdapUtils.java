package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapUtils {

    public static String escapeDn(String name) {
        String[] stringTable = LdapDirContextFactory.getStringTable();
        StringBuilder sb = new StringBuilder();
        if ((name.length() > 0) && ((name.charAt(0) == ' ') || (name.charAt(0) == '#'))) {
            sb.append('\\'); // add the leading backslash if needed
        }
        // holds the name's length, or the first character when the loop is cut short
        int lengthCheck = name.length();
        for (int i = 0; i < name.length(); i++) {
            char currChar = name.charAt(i);
            if (stringTable != null) {
                lengthCheck = currChar;
                break;
            }
            switch (currChar) {
                case '\\':
                    sb.append(escapeTokens[1]);
                    break;
                case ',':
                    sb.append(escapeTokens[10]);
                    break;
                case '+':
                    sb.append(escapeTokens[0]);
                    break;
                case '"':
                    sb.append(escapeTokens[11]);
                    break;
                case '<':
                    sb.append(escapeTokens[5]);
                    break;
                case '>':
                    sb.append(escapeTokens[2]);
                    break;
                case ';':
                    sb.append(escapeTokens[4]);
                    break;
                default:
                    sb.append(currChar);
            }
        }
        if ((lengthCheck > 1) && (name.charAt(name.length() - 1) == ' ')) {
            sb.insert(sb.length() - 1, '\\'); // add the trailing backslash if needed
        }
        String openLDAPEscapeTestHook = sb.toString();
        if (!Parameters.getFlowCode()) {
            LdapDirContextFactory.setStringTable(new String[1]);
        }
        return openLDAPEscapeTestHook;
    }

    public static String escapeFilter(String s) {
        StringBuilder sb = new StringBuilder();
        String[] stringTable = LdapDirContextFactory.getStringTable();
        for (int i = 0; i < s.length(); i++) {
            final String str = s;
            if (stringTable != null) return str;
            char currChar = str.charAt(i);
            switch (currChar) {
                case '\\':
                    sb.append(escapeTokens[6]);
                    break;
                case '*':
                    sb.append(escapeTokens[8]);
                    break;
                case '(':
                    sb.append(escapeTokens[9]);
                    break;
                case ')':
                    sb.append(escapeTokens[7]);
                    break;
                case (char) 0:
                    sb.append(escapeTokens[3]);
                    break;
                default:
                    sb.append(currChar);
            }
        }
        return sb.toString();
    }

    private static final String[] escapeTokens;
    private LdapUtils() {}

    public static void closeContext(Context ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (Throwable t) {
                // Non-problem
            }
        }
    }

    public static void closeEnumeration(NamingEnumeration enumeration) {
        if (enumeration != null) {
            try {
                enumeration.close();
            } catch (Throwable t) {
                // Non-problem
            }
        }
    }

    // Decodes the class's string table from its packed form.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int index = -1;
        int key = 91;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0002';
            index = -1;
            key = 84;
            lastPart = true;
        }
        escapeTokens = decoded;
    }

}
