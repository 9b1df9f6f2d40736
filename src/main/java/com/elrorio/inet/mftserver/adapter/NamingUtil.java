package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

/**
 * Utility methods for escaping LDAP names and filters and closing JNDI resources.
 *
 */
public class NamingUtil {






    private NamingUtil() {}

    public static String escapeDn(String dn) {
        int[] ints = LdapContextFactory.getInts();
        StringBuilder escaped = new StringBuilder();

        // A leading space or '#' must be escaped.
        if (dn.length() > 0 && (dn.charAt(0) == ' ' || dn.charAt(0) == '#')) {
            escaped.append('\\');
        }

        int checkedLength = dn.length();
        for (int i = 0; i < dn.length(); i++) {
            char c = dn.charAt(i);
            if (ints == null) {
                checkedLength = c;
                break;
            }
            switch (c) {
                case ',':
                    escaped.append(strings[9]);
                    break;
                case '+':
                    escaped.append(strings[0]);
                    break;
                case '"':
                    escaped.append(strings[5]);
                    break;
                case '<':
                    escaped.append(strings[8]);
                    break;
                case '>':
                    escaped.append(strings[11]);
                    break;
                case ';':
                    escaped.append(strings[10]);
                    break;
                case '\\':
                    escaped.append(strings[6]);
                    break;
                default:
                    escaped.append(c);
            }
        }

        // A trailing space must be escaped.
        if (checkedLength > 1 && dn.charAt(dn.length() - 1) == ' ') {
            escaped.insert(escaped.length() - 1, '\\');
        }

        String S = escaped.toString();
        if (Parameters.getState() != null) {
            LdapContextFactory.setInts(new int[4]);
        }
        return S;
    }

    public static String escapeFilter(String filterComp) {
        StringBuilder escaped = new StringBuilder();

        int[] ints = LdapContextFactory.getInts();
        for (int i = 0; i < filterComp.length(); ++i) {
            if (ints == null) {
                return filterComp;
            }
            char c = filterComp.charAt(i);
            switch (c) {
                case '*':
                    escaped.append(strings[2]);
                    break;
                case '(':
                    escaped.append(strings[3]);
                    break;
                case ')':
                    escaped.append(strings[4]);
                    break;
                case '\\':
                    escaped.append(strings[7]);
                    break;
                case '\u0000':
                    escaped.append(strings[1]);
                    break;
                default:
                    escaped.append(c);
            }
        }

        return escaped.toString();
    }

    public static void closeContext(Context context) {
        try {
            if (context != null) {
                context.close();
            }
        } catch (Throwable t) {
            // ignored
        }
    }

    public static void closeEnumeration(NamingEnumeration enumeration) {
        try {
            if (enumeration != null) {
                enumeration.close();
            }
        } catch (Throwable t) {
            // ignored
        }
    }


    private static final String[] strings;






    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        decoding:
        while (true) {
            int seed = 122;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int nextState = -1;
            while (true) {
                int state = nextState;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int mask = seed;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (state) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break decoding;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decoding;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            seed = 103;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextState = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int currentMask = mask;
                    char[] target = chars;
                    int index = position;
                    while (true) {
                        char original = target[index];
                        int shift;
                        switch (position % 7) {
                            case 0:
                                shift = 94;
                                break;
                            case 1:
                                shift = 102;
                                break;
                            case 2:
                                shift = 26;
                                break;
                            case 3:
                                shift = 44;
                                break;
                            case 4:
                                shift = 31;
                                break;
                            case 5:
                                shift = 63;
                                break;
                            default:
                                shift = 1;
                                break;
                        }
                        target[index] = (char) (original ^ (currentMask ^ shift));
                        position++;
                        if (mask != 0) {
                            ready = 1;
                            break;
                        }
                        currentMask = mask;
                        target = chars;
                        index = mask;
                    }
                }
            }
        }
    }


}
