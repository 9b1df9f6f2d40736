package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String utilities
 */
public final class StringTools {

    /**
     * assertion message for quote characters used as separators
     */
    private static final String decodedText = xorDecode(toXorChars(""));

    public static String[] split(String s, String delims, boolean keepEmpty) {
        Assert.notNull(s);

        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        int frpm = s.length();
        for (int i = 0; i < frpm; i++) {
            /*
             * fill up sb till character presents in delims
             */
            for (; i < frpm && delims.indexOf(s.charAt(i)) < 0; i++) {
                sb.append(s.charAt(i));
            }
            String str = sb.toString();
            sb.setLength(0);
            if (str.length() > 0 || keepEmpty) {
                list.add(str);
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Splits an input string with regard to separators. Separators between
     * the quote character and the closing character are not treated as
     * separators; the quote and closing characters themselves are dropped.
     *
     * @param s
     *            string to split
     * @param separators
     *            characters to be treated like separators
     * @param quote
     *            character which starts a quoted fragment
     * @param escape
     *            character which ends a quoted fragment
     * @param keepEmpty
     *            whether empty pieces are kept
     * @return strings pieces array
     */
    public static String[] splitQuoted(String s, String separators,
            char quote, char escape, boolean keepEmpty) {
        Assert.isTrue(separators.indexOf(quote) < 0
                && separators.indexOf(escape) < 0 , decodedText);

        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        boolean q = false;
        for (int i = 0, frpm = s.length(); i < frpm; i++) {
            if (separators.indexOf(s.charAt(i)) >= 0 && !q) {
                if (sb.length() > 0 || keepEmpty) {
                    list.add(sb.toString());
                }
                sb.setLength(0);
            } else {
                if (s.charAt(i) == quote && !q) {
                    q = true;
                } else if (s.charAt(i) == escape && q) {
                    q = false;
                } else {
                    sb.append(s.charAt(i));
                }

            }
        }
        if (sb.length() > 0 || keepEmpty) {
            list.add(sb.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Splits an input string with regard to separators and quotes delimiters.
     * An element starting with a quote start character runs until the next
     * quote end character; inside such an element a quote end character is
     * written by doubling it.
     *
     * @param s
     *            string to split
     * @param separators
     *            characters to be treated like separators
     * @param quoteStart
     *            array of symbols for start of quoted element
     * @param quoteEnd
     *            array of symbols for end of quoted element
     * @return string pieces array
     */
    public static String[] splitQuoted(String s, String separators,
            String quoteStart, String quoteEnd) {
        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        for (int i = 0, frpm = s.length(); i < frpm; i++) {
            for (; i < frpm && separators.indexOf(s.charAt(i)) >= 0; i++);
            if (i >= frpm) {
                break;
            }

            // begin of the next element
            if (quoteStart.indexOf(s.charAt(i)) != -1) {
                // first quote char of the element is a quote start char
                // ignore it and copy all chars until end of the element
                i++;
                for (; i < frpm; i++) {
                    if (quoteEnd.indexOf(s.charAt(i)) != -1) {
                        if (i < frpm - 1
                                && quoteEnd.indexOf(s.charAt(i + 1)) != -1) {
                            // quited quote char
                            i++;
                        } else {
                            // end of the element
                            break;
                        }
                    }
                    sb.append(s.charAt(i));
                }
            } else {
                // copy all chars until end of the element
                for (; i < frpm && separators.indexOf(s.charAt(i)) < 0; i++) {
                    sb.append(s.charAt(i));
                }
            }

            list.add(sb.toString());
            sb.setLength(0);
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String combine(String delim, String[] s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (i > 0) {
                sb.append(delim);
            }
            sb.append(s[i]);
        }
        return sb.toString();
    }

    public static String combine(String delim, Collection s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int cnt = 0;
        for (Iterator i = s.iterator(); i.hasNext(); cnt++) {
            if (cnt > 0) {
                sb.append(delim);
            }
            sb.append(i.next());
        }
        return sb.toString();
    }

    public static String getFirstWord(String str, String delims) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length() && delims.indexOf(str.charAt(i)) < 0; i++) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    public static String getFirstWord(String str, char separator) {
        int ind = str.indexOf(separator);
        return (ind >= 0 ? str.substring(0, ind) : str);
    }

    public static String strip(String s, String begin, String end) {
        Assert.notNull(s);

        String stripped = s;
        if (stripped.startsWith(begin)) {
            stripped = stripped.substring(begin.length());
        }
        if (stripped.endsWith(end)) {
            stripped = stripped.substring(0, stripped.length() - end.length());
        }
        return stripped;
    }

    public static String replace(String s, String oldStr, String newStr) {
        StringBuffer sb = new StringBuffer();
        String temp = s;
        do {
            int index = temp.indexOf(oldStr);
            if (index >= 0) {
                sb.append(temp.substring(0, index));
                sb.append(newStr);
                index += oldStr.length();
                temp = (index < temp.length() ? temp.substring(index) : "");
            } else {
                break;
            }
        } while (true);
        sb.append(temp);
        return sb.toString();
    }

    /**
     * Returns true if string is not null and contains characters other than
     * whitespace
     *
     * @param s
     *            candidate
     * @return result of check
     */
    public static boolean isValidString(String s) {
        return s != null && s.trim().length() != 0;
    }

    public static byte[] encode(String s, String encoding) {
        try {
            return s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] encode(String[] s, String delim, String encoding) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (i > 0) {
                sb.append(delim);
            }
            sb.append(s[i]);
        }
        return encode(sb.toString(), encoding);
    }

    public static String decode(byte[] s, String encoding) {
        try {
            return new String(s, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static String decode(byte[] s, int from, int to, String encoding) {
        try {
            return new String(s, from, to, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static String insert(String src, String delim, int cnt) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            sb.append(src.charAt(i));
            if (i > 0 && i % cnt == 0) {
                sb.append(delim);
            }
        }
        // add delimiter at the end yet
        sb.append(delim);
        return sb.toString();
    }

    /**
     * Ensure that the class does not get instantiated
     */
    private StringTools() {
    }

    private static char[] toXorChars(String arg) {
        char[] chars = arg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String xorDecode(char[] string) {
        for (int i = 0, length = string.length; i < length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 30;
                    break;
                case 1:
                    xorKey = 35;
                    break;
                case 2:
                    xorKey = 113;
                    break;
                case 3:
                    xorKey = 45;
                    break;
                default:
                    xorKey = 117;
                    break;
            }

            string[i] ^= xorKey;
        }
        return new String(string).intern();
    }
}
