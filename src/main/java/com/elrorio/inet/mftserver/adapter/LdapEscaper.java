package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapEscaper {

    private static final String[] stringTable;

    static {
        String[] table = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 115;
        boolean lastPart = false;
        // every entry is a length character followed by that many characters, xor-ed with the part key and a rotating mask
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 1;
                    break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 3;
        }
        stringTable = table;
    }

    /**
     * Escapes special characters in the value of a DN attribute.
     */
    public static String escapeDnValue(String attributeValue) {
        boolean flag = LdapContextFactory.getFlag();
        StringBuilder sb = new StringBuilder();

        if (attributeValue.length() > 0 && (attributeValue.charAt(0) == ' ' || attributeValue.charAt(0) == '#')) {
            sb.append('\\');
        }

        // holds the value length once every character has been escaped
        int checkedLength = attributeValue.length();
        for (int i = 0; i < attributeValue.length(); i++) {
            char c = attributeValue.charAt(i);
            if (!flag) {
                checkedLength = c;
                break;
            }
            switch (c) {
            case '\\':
                sb.append(stringTable[1]);
                if(flag) {
                    break;
                }
            case ',':
                sb.append(stringTable[8]);
                if(flag) {
                    break;
                }
            case '+':
                sb.append(stringTable[0]);
                if(flag) {
                    break;
                }
            case '"':
                sb.append(stringTable[3]);
                if(flag) {
                    break;
                }
            case '<':
                sb.append(stringTable[7]);
                if(flag) {
                    break;
                }
            case '>':
                sb.append(stringTable[11]);
                if(flag) {
                    break;
                }
            case ';':
                sb.append(stringTable[4]);
                if(flag) {
                    break;
                }
            default:
                sb.append(c);
            }
        }

        if (checkedLength > 1 && attributeValue.charAt(attributeValue.length() - 1) == ' ') {
            sb.insert(sb.length() - 1, '\\');
        }
        String escaped = sb.toString();
        if (Parameters.getState() != null) {
            LdapContextFactory.setFlag(!flag);
        }

        return escaped;
    }

    /**
     * Escapes special characters in an LDAP filter value.
     */
    public static String escapeFilterValue(String attributeValue) {
        StringBuilder sb = new StringBuilder();
        boolean flag = LdapContextFactory.getFlag();

        for (int i = 0; i < attributeValue.length(); i++) {
            if (!flag) {
                return attributeValue;
            }
            char c = attributeValue.charAt(i);
            switch (c) {
            case '\\':
                sb.append(stringTable[10]);
                if(flag) {
                    break;
                }
            case '*':
                sb.append(stringTable[2]);
                if(flag) {
                    break;
                }
            case '(':
                sb.append(stringTable[9]);
                if(flag) {
                    break;
                }
            case ')':
                sb.append(stringTable[6]);
                if(flag) {
                    break;
                }
            case '\u0000':
                sb.append(stringTable[5]);
                if(flag) {
                    break;
                }
            default:
                sb.append(c);
            }
        }

        return sb.toString();
    }

    public static void closeContext(Context context) {
        try {
            if (context != null) {
                context.close();
            }
        } catch (Throwable e) {
            // ignore exception
        }
    }

    public static void closeEnumeration(NamingEnumeration<?> namingEnumeration) {
        try {
            if (namingEnumeration != null) {
                namingEnumeration.close();
            }
        } catch (Throwable e) {
            // ignore exception
        }
    }

    private LdapEscaper() {
    }

}
