package com.elrorio.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generalized string utilities.
 */
public final class TextUtils {
    private TextUtils() {

    }

    /**
     * Splits input on any of the given delimiter characters.
     *
     * @param input         string to split
     * @param delims        characters to split on
     * @param includeEmpty  if true, empty parts are kept
     * @return              a string array of values
     */
    public static String[] split(String input, String delims, boolean includeEmpty) {
        Preconditions.checkNotNull(input);
        String inputStr = input;
        String delimStr = delims;
        List<String> tokens = new ArrayList<String>();
        int pos = 0;
        StringBuilder sb = new StringBuilder();
        while (pos < inputStr.length()) {
            while (pos < inputStr.length() && delimStr.indexOf(inputStr.charAt(pos)) < 0) {
                sb.append(inputStr.charAt(pos));
                pos++;
            }
            String oneToken = sb.toString();
            sb.setLength(0);
            if (oneToken.length() > 0 || includeEmpty) {
                tokens.add(oneToken);
            }
            pos++;
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    private static final String checkMessage;

    // decodes the packed message
    static {
        char[] textChars = "".toCharArray();
        int len = textChars.length;
        int j = 0;
        do {
            int key;
            switch(j%7) {
                case 0: key = 13; break;
                case 1: key = 66; break;
                case 2: key = 24; break;
                case 3: key = 10; break;
                case 4: key = 120; break;
                case 5: key = 88; break;
                default: key = 73;
            }
            textChars[j] = (char) (textChars[j] ^ (60 ^ key));
            j += 1;
        } while (j < len);
        checkMessage = new String(textChars).intern();
    }

    /**
     * <p>Splits the provided text on delimiter characters, treating the text
     * between an opening and a closing quote character as one part, so that
     * delimiters inside quotes are kept.</p>
     *
     * <p>The delimiters cannot contain either of the quote characters.</p>
     *
     * <p>Quote characters are removed.</p>
     *
     * @param input        text to split
     * @param delims       delimiter characters
     * @param quotechar    opening quote character
     * @param qec          closing quote character
     * @param includeEmpty true if empty strings should be included in the returned array
     * @return the array of String.
     */
    public static String[] splitQuoted(String input, String delims, final char quotechar, final char qec, boolean includeEmpty) {
        final String inputStr = input;
        String delimStr = delims;
        Preconditions.checkArgument(delimStr.indexOf(quotechar) < 0 && delimStr.indexOf(qec) < 0, checkMessage);
        List<String> tokens = new ArrayList<String>();
        int pos = 0;
        boolean inquotes = false;
        StringBuilder sb = new StringBuilder();
        while (pos < inputStr.length()) {
            if (delimStr.indexOf(inputStr.charAt(pos)) >= 0 && !inquotes) {
                if (sb.length() > 0 || includeEmpty) {
                    tokens.add(sb.toString());
                }
                sb.setLength(0);
            } else if (inputStr.charAt(pos) == quotechar && !inquotes) {
                inquotes = true;
            } else if (inputStr.charAt(pos) == qec && inquotes) {
                inquotes = false;
            } else {
                sb.append(inputStr.charAt(pos));
            }
            pos++;
        }
        if (sb.length() > 0 || includeEmpty) {
            tokens.add(sb.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the provided text on delimiter characters. A part that starts
     * with one of the brace start characters runs up to the next brace end
     * character; the braces are removed and delimiters inside are kept.
     * Two brace end characters in a row stand for the second one inside the group.
     * Empty parts between delimiters are skipped.
     *
     * @param input        text to be split
     * @param delims       array of delimter characters
     * @param braceStart   opening of brace group
     * @param braceEnd     closing of brace group
     * @return             array of string tokens
     */
    public static String[] splitEnclosed(String input, String delims, String braceStart, String braceEnd) {
        List<String> tokens = new ArrayList<String>();
        int pos = 0;
        StringBuilder sb = new StringBuilder();
        while (pos < input.length()) {
            while (pos < input.length() && delims.indexOf(input.charAt(pos)) >= 0) {
                pos++;
            }
            if (pos >= input.length()) {
                break;
            }
            // test for contents of brace group
            if (braceStart.indexOf(input.charAt(pos)) != -1) {
                pos++;
                while (pos < input.length()) {
                    if (braceEnd.indexOf(input.charAt(pos)) != -1) {
                        if (pos < input.length() - 1 && braceEnd.indexOf(input.charAt(pos + 1)) != -1) {
                            pos++;
                        } else {
                            break;
                        }
                    }
                    sb.append(input.charAt(pos));
                    pos++;
                }
            } else {
                while (pos < input.length() && delims.indexOf(input.charAt(pos)) < 0) {
                    sb.append(input.charAt(pos));
                    pos++;
                }
            }
            tokens.add(sb.toString());
            sb.setLength(0);
            pos++;
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns the string joined end to end with the provided separator
     * character between successive string.
     *
     * @param separator   separates successive string
     * @param parts       string to be joined together (null gives an empty string)
     * @return            the new string created by joining the string together
     */
    public static String join(String separator, String... parts) {
        if (parts==null)
            return "";

        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < parts.length) {
            if (i > 0)
                sb.append(separator);
            sb.append(parts[i]);
            i += 1;
        }

        return sb.toString();
    }

    /**
     * Returns the string joined end to end with the provided separator
     * character between successive string.
     *
     * @param separator   separates successive string
     * @param parts       string to be joined together (null gives an empty string)
     * @return            the new string created by joining the string together
     */
    public static String join(String separator, Iterable<?> parts) {
        if (parts==null)
            return "";

        int i = 0;
        StringBuilder sb = new StringBuilder();

        for (Object part : parts) {
            if (i > 0)
                sb.append(separator);
            sb.append(part);
            i += 1;
        }

        return sb.toString();
    }

    /**
     * Trims all string in the provided array.  The trimmed strings are returned
     * in a new array; the provided array is left unchanged.
     *
     * @param parts strings to be trimmed
     * @return      new array of trimmed strings
     */
    public static String[] trimAll(String... parts) {
        String[] results = new String[parts.length];

        int i = 0;
        while (i < parts.length) {
            results[i] = parts[i].trim();
            i += 1;
        }

        return results;
    }

    /**
     * from the start of the provide input source extract all text until any of the character
     * in the set are found.
     *
     * @param input  input source (may not be null).
     * @param chars  array of character terminators
     * @return       string containing all text upto first
     */
    public static String prefixUntilAny(String input, String chars) {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < input.length()) {
            if (chars.indexOf(input.charAt(i))  >= 0)
                break;

            sb.append(input.charAt(i));
            i += 1;
        }

        return sb.toString();
    }

    /**
     * Removes all text from the provide string starting at the terminal character
     * if it occurs.  For example <code>boat@Something@Else</code> with a terminal
     * character of '@' would result in <code>boat</code>.  If the terminal character
     * is not present, the string is returned unmodified.  For example:
     * <code>ahoy</code> would result in <code>ahoy</code>.
     *
     * @param str          string to be truncated
     * @param atTerminator terminal character used to truncate string
     * @return             the truncated string
     */
    public static String substringBefore(String str, char atTerminator) {
        int inx = str.indexOf(atTerminator);

        if (inx>=0)
            return str.substring(0, inx);

        return str;
    }

    /**
     * Removes leading and trailing text wrapping a string.
     * <p>
     * <code>stripEnds("(revision01)", "(", ")")</code>
     * </p>
     * returns
     * <p>
     * <code>"revision01"</code>
     * </p>
     *
     * @param str  string to be stripped
     * @param lead  text to be removed from start of string
     * @param tail  text to be removed from end of string
     * @return      new string with text removed
     */
    public  static String stripEnds(String str, String lead, String tail) {
        Preconditions.checkNotNull(str);

        if (str.startsWith(lead))
            str = str.substring(lead.length());

        if (str.endsWith(tail))
            str = str.substring(0, str.length() - tail.length());

        return str;
    }

    /**
     * Replaces all occurrences of a substring.
     *
     * @param str           string to be processed
     * @param orignal       text to be substituted
     * @param substitution  text to substitute
     * @return              string with substutions done
     */
    public static java.lang.String replaceAll(String str, String orignal, String substitution) {
        StringBuilder sb = new StringBuilder();

        String remaining = str;
        int matchInx;
        while ((matchInx = remaining.indexOf(orignal)) >= 0) {
            sb.append(remaining.substring(0, matchInx));
            sb.append(substitution);

            if (matchInx + orignal.length() < remaining.length()) {
                remaining = remaining.substring(matchInx + orignal.length());
            } else {
                remaining = "";
            }
        }

        sb.append(remaining);

        return sb.toString();
    }

    /**
     * Replaces the last match of a regular expression.
     *
     * @param str           string to be processed
     * @param orignal       regular expression to be substituted
     * @param substitution  text to substitute
     * @return              string with substution done
     */
    public static java.lang.String replaceRegex(java.lang.String str, java.lang.String orignal, java.lang.String substitution) {
        Pattern substPattern = Pattern.compile(orignal);
        Matcher substMatcher = substPattern.matcher(str);
        if (!substMatcher.find()) {
            return str;
        }
        // move on to the start of the last match
        int ind2 = substMatcher.start();
        while (substMatcher.find()) {
            ind2 = substMatcher.start();
        }
        substMatcher.find(ind2);
        StringBuffer sb = new StringBuffer(str.length());
        substMatcher.appendReplacement(sb, substitution);
        substMatcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Returns true if the string is not null and not blank. Null or blank (includes all empty strings) are both
     * treated as blank strings.
     * @param str string to be examined
     * @return true if this is not a blank string
     */
    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    /**
     * Returns byte array encoding of the total string formed by joining each primary line
     * with a new line segment.
     *
     * @param data     array of strings to be encoded and combined
     * @param newline  characters to be used as a line break
     * @param charset  character set used to encode string into bytes
     * @return         byte[] corresponding to encoded string.
     */
    public static byte[] joinToBytes(String[] data, String newline, Charset charset) {
        StringBuilder sb = new StringBuilder();
        int i =0;
        while (i< data.length) {
            if (i>0)
                sb.append(newline);

            sb.append(data[i]);
            i+=1;
        }
        return sb.toString().getBytes(charset);
    }

    public static String insertEvery(String str, String divider, int size) {
        StringBuilder sb = new StringBuilder();
        int inx = 0;
        while (inx < str.length()) {
            sb.append(str.charAt(inx));
            if (inx>0 && inx%size==0)
                sb.append(divider);
            inx += 1;
        }
        sb.append(divider);

        return sb.toString();
    }

    public static Integer parseIntOrDefault(String input, Integer fallback) {
        try {
            return Integer.valueOf(input);
        } catch (Exception e) {
            return fallback;
        }
    }


    public static Long parseLongOrDefault(String input, Long fallback) {
        try {
            return Long.valueOf(input);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static Boolean parseBooleanOrDefault(String input, Boolean fallback) {
        try {
            return Boolean.valueOf(input);
        } catch (Exception e) {
            return fallback;
        }
    }

}
