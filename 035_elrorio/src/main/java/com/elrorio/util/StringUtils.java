package com.elrorio.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

    private static final String separatorCheckMessage;

    private StringUtils() {
    }
    public static String[] splitOnAny(String source, String separator, boolean strict) {
        Preconditions.requireNonNull(source);
        List<String> resArray = new ArrayList<String>();
        StringBuilder seq = new StringBuilder();
        int firstPos = 0;
        for (int i = firstPos, len = source.length();
             i < len; i++) {
            while (i < len && separator.indexOf(source.charAt(i)) < 0) {
                seq.append(source.charAt(i));
                i++;
            }
            String res = seq.toString();
            seq.setLength(0);
            if (res.length() > 0 || strict) {
                resArray.add(res);
            }
        }
        return resArray.toArray(new String[resArray.size()]);
    }
    public static String[] splitQuoted(String source, String separator, char quoteChar, char closingQuoteChar, boolean strict) {
        Preconditions.checkArgument(separator.indexOf(quoteChar) < 0 && separator.indexOf(closingQuoteChar) < 0, separatorCheckMessage);
        List<String> resArray = new ArrayList<String>();
        StringBuilder seq = new StringBuilder();
        int firstPos = 0;
        boolean quoted = false;
        for (int i = firstPos, len = source.length();
             i < len; i++) {
            if (separator.indexOf(source.charAt(i)) >= 0 && !quoted) {
                if (seq.length() > 0 || strict) {
                    resArray.add(seq.toString());
                }
                seq.setLength(0);
                continue;
            }
            if (source.charAt(i) == quoteChar && !quoted) {
                quoted = true;
                continue;
            }
            if (source.charAt(i) == closingQuoteChar && quoted) {
                quoted = false;
            } else {
                seq.append(source.charAt(i));
            }
        }
        if (seq.length() > 0 || strict) {
            resArray.add(seq.toString());
        }
        return resArray.toArray(new String[resArray.size()]);
    }
    public static String[] splitBetween(String source, String separator, String includes, String group) {
        List<String> resArray = new ArrayList<String>();
        StringBuilder seq = new StringBuilder();
        int i = 0;
        int len = source.length();
        while (i < len) {
            // skip separators before the next token
            while (i < len && separator.indexOf(source.charAt(i)) >= 0) {
                i++;
            }
            if (i >= len) {
                break;
            }
            if (includes.indexOf(source.charAt(i)) != -1) {
                // grouped token ends at a single closing character; a doubled one stands for itself
                i++;
                while (i < len) {
                    if (group.indexOf(source.charAt(i)) != -1) {
                        if (i >= len - 1 || group.indexOf(source.charAt(i + 1)) == -1) {
                            break;
                        }
                        i++;
                    }
                    seq.append(source.charAt(i));
                    i++;
                }
            } else {
                while (i < len && separator.indexOf(source.charAt(i)) < 0) {
                    seq.append(source.charAt(i));
                    i++;
                }
            }
            String res = seq.toString();
            resArray.add(res);
            seq.setLength(0);
            i++;
        }
        return resArray.toArray(new String[resArray.size()]);
    }
    public static String join(String separator, String... segments) {
        if (segments == null) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                res.append(separator);
            }
            res.append(segments[i]);
        }
        return res.toString();
    }
    public static String join(String separator, Iterable objects) {
        if (objects == null) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        int i = 0;
        for (Object object : objects) {
            if (i > 0) {
                res.append(separator);
            }
            res.append(object);
            i++;
        }
        return res.toString();
    }
    public static String[] trimAll(String... segments) {
        String[] res = new String[segments.length];
        for (int i = 0; i < segments.length; i++) {
            res[i] = segments[i].trim();
        }
        return res;
    }
    public static String prefixBeforeAny(String source, String separator) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            if (separator.indexOf(source.charAt(i)) >= 0) {
                break;
            }
            res.append(source.charAt(i));
        }
        return res.toString();
    }
    public static String substringBefore(String source, char terminator) {
        int index = source.indexOf(terminator);
        return index >= 0 ? source.substring(0, index) : source;
    }
    public static String removeAffixes(String source, String prefix, String suffix) {
        Preconditions.requireNonNull(source);
        String res = source;
        if (res.startsWith(prefix)) {
            res = res.substring(prefix.length());
        }
        if (res.endsWith(suffix)) {
            res = res.substring(0, res.length() - suffix.length());
        }
        return res;
    }
    public static String replaceAllLiteral(String source, String token, String replacer) {
        StringBuilder res = new StringBuilder();
        String temp = source;
        do {
            int index = temp.indexOf(token);
            if (index >= 0) {
                res.append(temp.substring(0, index));
                res.append(replacer);
                int offset = index + token.length();
                temp = offset < temp.length() ? temp.substring(offset) : "";
            } else {
                res.append(temp);
                break;
            }
        } while (true);
        return res.toString();
    }
    public static String replaceLastMatch(String source, String regex, final String replacer) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);
        if (!m.find())
            return source;
        int matchPos;
        do {
            matchPos = m.start();
        } while (m.find());
        // only the last match is replaced
        m.find(matchPos);
        StringBuffer sb = new StringBuffer(source.length());
        m.appendReplacement(sb, replacer);
        m.appendTail(sb);
        return sb.toString();
    }
    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
    public static byte[] joinToBytes(String[] parts, String separator, Charset charset) {
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                seq.append(separator);
            }
            seq.append(parts[i]);
        }
        return seq.toString().getBytes(charset);
    }
    public static String insertEvery(String text, String insert, int interval) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            res.append(text.charAt(i));
            if (i > 0 && i % interval == 0) {
                res.append(insert);
            }
        }
        res.append(insert);
        return res.toString();
    }
    public static Integer parseIntOrDefault(String str, Integer defaultValue) {
        Integer result;
        try {
            result = Integer.valueOf(str);
        } catch (Exception ex) {
            result = defaultValue;
        }
        return result;
    }
    public static Long parseLongOrDefault(String str, Long defaultValue) {
        Long result;
        try {
            result = Long.valueOf(str);
        } catch (Exception ex) {
            result = defaultValue;
        }
        return result;
    }
    public static Boolean parseBooleanOrDefault(String str, Boolean defaultValue) {
        Boolean result;
        try {
            result = Boolean.valueOf(str);
        } catch (Exception ex) {
            result = defaultValue;
        }
        return result;
    }
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 34;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (94 ^ key));
            i++;
        } while (i < chars.length);
        separatorCheckMessage = new String(chars).intern();
    }
}
