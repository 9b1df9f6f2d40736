package com.elrorio.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String utilities: splitting, joining, parse-or-default, trimming.
 */
public class StringHelper {
    private static String holder;

    private static final String ASSERTION_MESSAGE;

    static {
        setHolder("");
        ASSERTION_MESSAGE = reveal("");
    }

    // Restores a literal stored in masked form.
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Splits on any of the supplied delimiter characters for a list of strings.
     * <p>
     * For example, given the string <code>'aaaXbbbXccc'</code> and delimiters <code>'X'</code>,
     * this method would return an array containing three entries (<code>'aaa'</code>, <code>'bbb'</code>
     * and <code>'ccc'</code>).
     * </p>
     * <p>
     * Empty entries will be ignored unless you pass <code>keepEmpty</code> as <code>true</code>. Empty entries
     * may get returned where two delimiters are adjacent (i.e. <code>'XX'</code> where <code>'X'</code> is the
     * delimiter), or where the input starts with a delimiter.
     * </p>
     *
     * @param input String to split. May not be <code>null</code>.
     * @param delimiters String containing characters to split on.
     * @param keepEmpty Whether to include empty entries in the returned array.
     * @return the parsed strings
     */
    public static String[] splitTokens(String input, String delimiters, boolean keepEmpty) {
        Parameters.assertNotNull(input);
        List<String> items = new ArrayList<String>();
        final StringBuilder buf = new StringBuilder();
        int i = 0;
        final int length = input.length();

        while (i < length) {
            while (i < length && delimiters.indexOf(input.charAt(i)) < 0) {
                buf.append(input.charAt(i));
                i++;
            } // ends while
            String item = buf.toString();
            buf.setLength(0);
            if (item.length() > 0 || keepEmpty) {
                items.add(item);
            }  // ends if
            // skip the delimiter
            i++;
        } // ends while

        return items.toArray(new String[0]);
    }

    /**
     * Splits on any of the supplied delimiter characters for a list of string, respecting a pair of surrounding
     * characters (for example, <code>[]</code>).
     * <p>
     * For example, given <code>'aaaXb[bbXb]b'</code>, the delimiters <code>'X'</code> and the surrounding
     * characters <code>[</code> and <code>]</code>, this method would return an array containing 2 entries
     * (<code>'aaa'</code> and <code>'bbbXbb'</code>).
     * </p>
     * <p>
     * Empty entries will be ignored unless you pass <code>keepEmpty</code> as <code>true</code>. Empty entries may
     * get returned in cases where two delimiters are adjacent (i.e. <code>'XX'</code> where <code>'X'</code> is the
     * delimiter), or there is no content before a leading or after a trailing delimiter.
     * </p>
     *
     * @param input String to split. May not be <code>null</code>.
     * @param delimiters Characters to split on.
     * @param embedStart Character to respect
     * @param embedEnd Character used to finish respecting characters
     * @param keepEmpty Whether to include empty entries in the returned array.
     * @return String array containing the text between delimiters
     */
    public static String[] splitEnclosed(String input, String delimiters, char embedStart, char embedEnd, boolean keepEmpty) {
        Parameters.assertTrue(delimiters.indexOf(embedStart) < 0 && delimiters.indexOf(embedEnd) < 0,
                ASSERTION_MESSAGE);
        List<String> items = new ArrayList<String>();
        int i = 0;
        final int length = input.length();
        final StringBuilder buf = new StringBuilder();
        boolean insEmbed = false;

        for (i = 0; i < length; i++) {
            if (delimiters.indexOf(input.charAt(i)) >= 0 && !insEmbed) {
                if (buf.length() > 0 || keepEmpty) {
                    items.add(buf.toString());
                }  // ends if
                buf.setLength(0);
                continue;
            } // ends if

            if (input.charAt(i) == embedStart && !insEmbed) {
                insEmbed = true;
                continue;
            } // ends if

            if (input.charAt(i) == embedEnd && insEmbed) {
                insEmbed = false;
                continue;
            } // ends if

            buf.append(input.charAt(i));
        } // ends for

        if (buf.length() > 0 || keepEmpty) {
            items.add(buf.toString());
        } // ends if
        return items.toArray(new String[0]);
    }

    /**
     * Splits on any of the supplied delimiter characters for a list of string, respecting quoted segments.
     * <p>
     * Delimiters between entries are skipped. An entry that starts with one of the quote characters runs until
     * the next end quotation character; inside it, an end quotation character followed by another end quotation
     * character stands for the second one. Any other entry runs until the next delimiter.
     * </p>
     * <p>
     * For example, given <code>'aaaX"bbXb"'</code>, the delimiters <code>'X'</code> and the quotation
     * characters <code>"</code> and <code>"</code>, this method would return an array containing 2 entries
     * (<code>'aaa'</code> and <code>'bbXb'</code>).
     * </p>
     *
     * @param input String to split
     * @param delimChars Characters to split on. May not be <code>null</code>.
     * @param quoteChars The characters that start a quoted segment. May not be <code>null</code>.
     * @param quoteEndChars The characters that end a quoted segment. May not be <code>null</code>.
     * @return valid String
     */
    public static String[] splitQuoted(String input, String delimChars, String quoteChars, String quoteEndChars) {
        List<String> items = new ArrayList<String>();
        int i = 0;
        final int length = input.length();
        StringBuilder buf = new StringBuilder();

        while (i < length) {
            // skip any delims
            while (i < length && delimChars.indexOf(input.charAt(i)) >= 0) {
                i++;
            } // ends while

            if (i >= length) {
                break;
            } // ends if

            if (quoteChars.indexOf(input.charAt(i)) != -1) {
                i++;
                // read quoted segment
                while (i < length) {
                    if (quoteEndChars.indexOf(input.charAt(i)) != -1) {
                        if (i >= length - 1 || quoteEndChars.indexOf(input.charAt(i + 1)) == -1) {
                            break;
                        } // ends if
                        i++;
                    } // ends if
                    buf.append(input.charAt(i));
                    i++;
                } // ends while
            } else {
                // read until next delim char
                while (i < length && delimChars.indexOf(input.charAt(i)) < 0) {
                    buf.append(input.charAt(i));
                    i++;
                } // ends while
            } // ends if

            items.add(buf.toString());
            buf.setLength(0);
            i++;
        } // ends while

        return items.toArray(new String[0]);
    }

    /**
     * Join an array of strings, separating with <code>sep</code> characters.
     *
     * @param sep The separator
     * @param items The items to join. If <code>null</code>, an empty string will be returned.
     * @return valid String
     */
    public static String join(String sep, String... items) {
        if (items == null) {
            return "";
        } // ends if
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < items.length) {
            if (i > 0) {
                buffer.append(sep);
            } // ends if
            buffer.append(items[i]);
            ++i;
        } // ends while
        return buffer.toString();
    }

    /**
     *
     * Convenience method for joining iterable collection of items as a single string.
     *
     * @param sep Separator
     * @param items Items to join. If <code>null</code>, an empty string will be returned.
     * @return valid string
     */
    public static String joinItems(String sep, Iterable<?> items) {
        if (items == null) {
            return "";
        } // ends if
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        for (Object obj: items) {
            if (i > 0) {
                buffer.append(sep);
            } // ends if
            buffer.append(obj);
            ++i;
        } // ends for
        return buffer.toString();
    }

    /**
     * Trims every supplied string.
     * @param inputs the strings to trim
     * @return a new array holding the trimmed strings
     */
    public static String[] trimAll(String... inputs) {
        String[] toReturn = new String[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            toReturn[i] = inputs[i].trim();
        } // ends for
        return toReturn;
    }

    /**
     * Return leading portion of <code>s</code> up to the first character matching any of those in
     * <code>stopAt</code>.
     *
     * @param s   The string to process
     * @param stopAt Characters to stop at if encountered.
     * @return The leading portion of <code>s</code> that contains none of the <code>stopAt</code> characters
     */
    public static String leadingUntil(String s, String stopAt) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (stopAt.indexOf(s.charAt(i)) >= 0) {
                break;
            } // ends if
            buf.append(s.charAt(i));
        } // ends for
        return buf.toString();
    }

    /**
     * Returns substring of <code>s</code> up to, but excluding, the first occurrence of <code>c</code>.
     * So for <code>beforeChar( "abc.efg" , '.' ) &lt;-- "abc"</code>
     *
     * @param s String to split
     * @param c character to split on
     * @return resulting String
     */
    public static String beforeChar(String s, char c) {
        int i = s.indexOf(c);
        if (i >= 0) {
            return s.substring(0, i);
        } // ends if
        return s;
    }

    /**
     * Removes <code>start</code> from the leading string and <code>end</code> from the trailing
     * part of <code>s</code>. Useful for remove leading and trailing quotes.
     *
     *
     * @param s   The string to process. May not be <code>null</code>.
     * @param start The starting characters to strip from <code>s</code>
     * @param end Trailing characters to remove.
     * @return valid String
     */
    public static String stripAffixes(String s, String start, String end) {
        Parameters.assertNotNull(s);
        String toReturn = s;
        if (toReturn.startsWith(start)) {
            toReturn = toReturn.substring(start.length());
        } // ends if
        if (toReturn.endsWith(end)) {
            toReturn = toReturn.substring(0, toReturn.length() - end.length());
        } // ends if
        return toReturn;
    }

    /**
     * Performs a literal (non-regexp) replacement of substring occurrences of <code>theThis</code>
     * with <code>thatThat</code>.
     *
     * @param value     the string to process
     * @param theThis   the substring to replace
     * @param thatThat  the replacement
     * @return corresponding string
     */
    public static String replaceLiteral(String value, String theThis, String thatThat) {
        StringBuilder buffer = new StringBuilder();
        int theIndex;
        while ((theIndex = value.indexOf(theThis)) >= 0) {
            buffer.append(value, 0, theIndex);
            buffer.append(thatThat);
            final int start = theIndex + theThis.length();
            if (start < value.length()) {
                value = value.substring(start);
            } else {
                value = "";
            } // ends if
        } // ends while
        buffer.append(value);
        return buffer.toString();
    }

    /**
     * Replaces the last occurrence of the <code>thisPattern</code> with <code>thatThis</code>.
     *
     * @param value         Value to perform replacements on
     * @param thisPattern   Pattern to replace
     * @param thatThis      Replace with this string
     * @return valid String
     */
    public static String replaceRegex(String value, String thisPattern, String thatThis) {
        Pattern thisOne = Pattern.compile(thisPattern);
        Matcher matcher = thisOne.matcher(value);
        if (!matcher.find()) {
            // there were no matches
            return value;
        } // ends if
        // locate the last match
        int start;
        do {
            start = matcher.start();
        } while (matcher.find());
        matcher.find(start);
        StringBuffer buf = new StringBuffer(value.length());
        matcher.appendReplacement(buf, thatThis);
        matcher.appendTail(buf);
        return buf.toString();
    }

    /**
     * <p>Checks if a String is not empty (""), not null and not whitespace only.</p>
     *
     * @param  value  String, may be null
     * @return true if the String holds a non-whitespace character
     */
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Joins the values with the separator and encodes the result.
     * @param values the values to join
     * @param seperator the separator placed between values
     * @param charset the charset used for encoding
     * @return valid byte[]
     */
    public static byte[] joinToBytes(String[] values, String seperator, Charset charset) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < values.length; index++) {
            if (index > 0) {
                builder.append(seperator);
            } // ends if
            builder.append(values[index]);
        } // ends for
        return builder.toString().getBytes(charset);
    }

    /**
     * Inserts the separator after every character whose index is a positive multiple of
     * <code>frequency</code>, and once more at the end.
     * @param source the string to process
     * @param separator the separator to insert
     * @param frequency the interval between insertions
     * @return corresponding string
     */
    public static String insertEvery(String source, String separator, int frequency) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < source.length(); index++) {
            builder.append(source.charAt(index));
            if (index > 0 && (index % frequency == 0)) {
                builder.append(separator);
            } // ends if
        } // ends for
        builder.append(separator);
        return builder.toString();
    }

    /**
     * Parses an Integer, falling back to a default.
     * @param value the text to parse
     * @param defaultValue returned when parsing fails
     * @return valid Integer
     */
    public static Integer parseIntOrDefault(String value, Integer defaultValue) {
        try {
            return Integer.valueOf(value);
        } catch (Exception notANumber) {
            return defaultValue;
        } // ends try-catch
    }

    /**
     * Parses a Long, falling back to a default.
     * @param value the text to parse
     * @param defaultValue returned when parsing fails
     * @return valid Long
     */
    public static Long parseLongOrDefault(String value, Long defaultValue) {
        try {
            return Long.valueOf(value);
        } catch (Exception notANumber) {
            return defaultValue;
        } // ends try-catch
    }

    /**
     * Parses a Boolean, falling back to a default.
     * @param value the text to parse
     * @param defaultValue returned when parsing fails
     * @return valid Boolean
     */
    public static Boolean parseBooleanOrDefault(String value, Boolean defaultValue) {
        try {
            return Boolean.valueOf(value);
        } catch (Exception notANumber) {
            return defaultValue;
        } // ends try-catch
    }

    /**
     * Prevent direct creation of {@link StringHelper} instances by callers.
     */
    private StringHelper() {
    }

    public static void setHolder(String holder) {
        StringHelper.holder = holder;
    }

    public static String getHolder() {
        return holder;
    }
}
