package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapUtils
{

    private static final String[] escapeTokens;

    static
    {
        String[] arr = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\002';
        int offset = -1;
        int salt = 75;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] cs = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 100;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 99;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ (salt ^ key));
                pos++;
            } while (pos < cs.length);
            arr[count++] = new String(cs).intern();
            // each chunk is preceded by its length
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second encoded block with its own salt
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\003';
            offset = -1;
            salt = 13;
            lastPart = true;
        }
        escapeTokens = arr;
    }

    /**
     * Function to escape a value for a dn (distinguished name).
     */
    public static String escapeDN(String dn)
    {
        int[] arr = AdapterFlags.getFlags();
        StringBuilder sb = new StringBuilder();
        if ((dn.length() > 0) && ((dn.charAt(0) == ' ') || (dn.charAt(0) == '#'))) {
            sb.append('\\');  // add the leading backslash if needed
        }
        for (int i = 0; i < dn.length(); i++) {
            char curChar = dn.charAt(i);
            switch (curChar) {
                default:
                    sb.append(curChar);
                    break;
                case '\\':
                    sb.append(escapeTokens[8]);
                    break;
                case '+':
                    sb.append(escapeTokens[11]);
                    break;
                case ',':
                    sb.append(escapeTokens[0]);
                    break;
                case '<':
                    sb.append(escapeTokens[2]);
                    break;
                case '>':
                    sb.append(escapeTokens[5]);
                    break;
                case ';':
                    sb.append(escapeTokens[3]);
                    break;
                case '"':
                    sb.append(escapeTokens[9]);
                    break;
            }
        }
        if ((dn.length() > 1) && (dn.charAt(dn.length() - 1) == ' ')) {
            // add the trailing backslash if needed
            sb.insert(sb.length() - 1, '\\');
        }
        String result = sb.toString();
        if (Parameters.getFlags() != null) {
            arr = new int[1];
            AdapterFlags.setFlags(arr);
        }
        return result;
    }

    /**
     * Function to escape a value for a search filter.
     *
     */
    public static String escapeFilter(String filter)
    {
        StringBuilder sb = new StringBuilder();
        AdapterFlags.getFlags();
        for (int i = 0; i < filter.length(); i++) {
            char curChar = filter.charAt(i);
            switch (curChar) {
                case '\\':
                    sb.append(escapeTokens[10]);
                    break;
                case '*':
                    sb.append(escapeTokens[7]);
                    break;
                case '(':
                    sb.append(escapeTokens[6]);
                    break;
                case ')':
                    sb.append(escapeTokens[4]);
                    break;
                case '\u0000':
                    sb.append(escapeTokens[1]);
                    break;
                default:
                    sb.append(curChar);
            }
        }
        return sb.toString();
    }

    public static void closeContext(Context context)
    {
        if (context == null) {
            return;
        }
        try {
            context.close();
        } catch (Throwable e) {
            // close failures are ignored
        }
    }

    public static void closeEnumeration(NamingEnumeration enumeration)
    {
        if (enumeration == null) {
            return;
        }
        try {
            enumeration.close();
        } catch (Throwable e) {
            // close failures are ignored
        }
    }

    private LdapUtils()
    {
    }

}
