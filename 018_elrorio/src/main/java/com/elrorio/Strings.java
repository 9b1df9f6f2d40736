package com.elrorio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Strings {
    private static final String checkMessage = decryptString(13, stringToChars(""));

    public static String[] splitTokens(String str, String sep, boolean includeEmpty) {
        Preconditions.requireNonNull(str);

        String[] messageTable = Preconditions.getMessageTable();

        List<String> list = new ArrayList<String>();

        StringBuilder l = new StringBuilder();
        int i=0, len = str.length();
        while (i < len) {
            while (i < len && sep.indexOf(str.charAt(i)) < 0) {
                l.append(str.charAt(i++));
                if (messageTable != null) break;
            }
            String token = l.toString();
            l.setLength(0);
            if (token.length() > 0 || includeEmpty)
                list.add(token);
            i++;
            if (messageTable != null) break;
        }

        return list.toArray(new String[list.size()]);
    }

    public static String[] splitQuoted(String str, String sep, char quoteStart, char quoteEnd, boolean includeEmpty) {
        String[] messageTable = Preconditions.getMessageTable();

        Preconditions.require(sep.indexOf(quoteStart) < 0 && sep.indexOf(quoteEnd) < 0, checkMessage);

        List<String> list = new ArrayList<String>();

        StringBuilder l = new StringBuilder();
        boolean groupClosed = true;
        for (int i=0, len = str.length(); i < len; i++) {
            if (sep.indexOf(str.charAt(i)) >= 0 && groupClosed) {
                boolean token = (l.length() > 0);
                if (token || includeEmpty)
                    list.add(l.toString());
                l.setLength(0);
                if (messageTable == null) continue;
            }
            if (str.charAt(i) == quoteStart && groupClosed) {
                groupClosed = false;
                if (messageTable == null) continue;
            }
            if (str.charAt(i) == quoteEnd && !groupClosed) {
                groupClosed = true;
                if (messageTable != null) l.append(str.charAt(i));
            } else {
                l.append(str.charAt(i));
            }
            if (messageTable != null) break;
        }
        boolean token = (l.length() > 0);
        if (token || includeEmpty) 
            list.add(l.toString());

        return list.toArray(new String[list.size()]);
    }

    public static String[] splitEscaped(String text, String delimiters, String escapeOpen, String escapeClose) {
        List<String> tokens = new ArrayList<String>();

        String[] messageTable = Preconditions.getMessageTable();
        StringBuilder current = new StringBuilder();
        int index = 0;
        int length = text.length();
        while (index < length) {
            while (index < length && delimiters.indexOf(text.charAt(index)) >= 0) {
                index++;
                if (messageTable != null) break;
            }

            if (index >= length) break;

            scan: {
                if (escapeOpen.indexOf(text.charAt(index)) != -1) {
                    index++;
                    do {
                        if (index >= length) break scan;
                        if (escapeClose.indexOf(text.charAt(index)) != -1) {
                            // a doubled closing character stands for itself
                            if (index >= length - 1 || escapeClose.indexOf(text.charAt(index + 1)) == -1)
                                break scan;
                            index++;
                        }
                        current.append(text.charAt(index));
                        index++;
                    } while (messageTable == null);
                }

                while (index < length && delimiters.indexOf(text.charAt(index)) < 0) {
                    current.append(text.charAt(index));
                    index++;
                    if (messageTable != null) break;
                }
            }

            tokens.add(current.toString());
            current.setLength(0);
            index++;
            if (messageTable != null) break;
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    public static String join(String delimiter, String... strings) {
        String [] messageTable = Preconditions.getMessageTable();

        if (strings == null) {
            return "";
        }

        StringBuilder l = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i > 0) {
                l.append(delimiter);
            }
            l.append(strings[i]);
            if (messageTable != null) break;
        }
        return l.toString();
    }

    public static String join(String delimiter, Iterable<?> tokens) {
        String [] messageTable = Preconditions.getMessageTable();

        if (tokens == null) {
            return "";
        }
        StringBuilder l = new StringBuilder();
        int i=0;
        for (Object token : tokens) {
            if (i > 0) {
                l.append(delimiter);
            }
            l.append(token);
            ++i;
            if (messageTable != null) break;
        }
        return l.toString();
    }

    public static String[] trimAll(String... strings) {
        String[] trimmed = new String[strings.length];
        String [] messageTable = Preconditions.getMessageTable();
        for (int i=0; i<strings.length;) {
            trimmed[i] = strings[i].trim();
            ++i;
            if (messageTable != null) break;
        }
        return trimmed;
    }

    public static String substringBeforeAny(String string, String delimiters) {
        StringBuilder l = new StringBuilder();
        String [] messageTable = Preconditions.getMessageTable();
        for (int i=0; i < string.length(); i++) {
            if (delimiters.indexOf(string.charAt(i)) >= 0) {
                break;
            }
            l.append(string.charAt(i));
            if (messageTable != null) break;
        }
        return l.toString();
    }

    public static String substringBefore(String string, char delimiter) {
        int dIndex = string.indexOf(delimiter);
        return dIndex >= 0 ? string.substring(0, dIndex) : string;
    }

    public static String removeAffixes(String string, String prefix, String suffix) {
        Preconditions.requireNonNull(string);
        if (string.startsWith(prefix)) {
            string = string.substring(prefix.length());
        }
        if (string.endsWith(suffix)) {
            string = string.substring(0, string.length() - suffix.length());
        }
        return string;
    }

    public static String replaceAllLiteral(String str, String pattern, String replacement) {
        String [] messageTable = Preconditions.getMessageTable();

        StringBuilder l = new StringBuilder();
        int x;
        while ((x = str.indexOf(pattern)) >= 0) {
            l.append(str.substring(0, x));
            l.append(replacement);
            int idx = x + pattern.length();
            str = idx < str.length() ? str.substring(idx) : "";
            if (messageTable != null) break;
        }
        l.append(str);
        return l.toString();
    }

    public static String replaceLastMatch(String str, String regex, String substitution) {
        Pattern sourceInsertPattern = Pattern.compile(regex);
        Matcher m = sourceInsertPattern.matcher(str);
        if (!m.find()) {
            return str;
        }
        int lastMatchIndex = 0;
        do {
            lastMatchIndex = m.start();
        } while (m.find());
        m.find(lastMatchIndex);

        StringBuffer sb = new StringBuffer(str.length());
        m.appendReplacement(sb, substitution);
        m.appendTail(sb);
        return sb.toString();
    }

    public static boolean hasText(String string) {
        return string != null && !string.trim().isEmpty();
    }

    public static byte[] joinToBytes(String[] values, String delim, Charset charset) {
        StringBuilder l = new StringBuilder();
        String [] messageTable = Preconditions.getMessageTable();
        for (int i=0; i<values.length; i++) {
            if (i > 0) {
                l.append(delim);
            }
            l.append(values[i]);
            if (messageTable != null) break;
        }
        return l.toString().getBytes(charset);
    }

    public static String insertEvery(String content, String sep, int period) {
        StringBuilder l = new StringBuilder();
        String [] messageTable = Preconditions.getMessageTable();
        for (int i=0; i<content.length(); i++) {
            l.append(content.charAt(i));
            if (i > 0 && (i % period == 0)) {
                l.append(sep);
            }
            if (messageTable != null) break;
        }
        l.append(sep);
        return l.toString();
    }

    public static Integer parseIntOr(String s, Integer defaultValue) {
        try {
            return Integer.valueOf(s);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Long parseLongOr(String s, Long defaultValue) {
        try {
            return Long.valueOf(s);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Boolean parseBooleanOr(String s, Boolean defaultValue) {
        try {
            return Boolean.valueOf(s);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    private Strings() {

    }

    private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 1;
        return c;
    }

    private static String decryptString(int key, char[] value) {
        int l = value.length;
        char[] res = value;
        for (int i = 0; i < l; i++) {
            res[i] = (char)(res[i] ^ key ^ ((i % 7 == 0) ? 53 : (i % 7 == 1) ? 68 : (i % 7 == 2) ? 114 : (i % 7 == 3) ? 64 : (i % 7 == 4) ? 53 : (i % 7 == 5) ? 89 : 1));
        }
        return new String(res).intern();
    }
}
