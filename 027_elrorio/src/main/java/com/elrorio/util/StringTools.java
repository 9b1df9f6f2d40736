package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for commonly used String methods.
 *
 */
public final class StringTools {

    /**
     * Splits a String into substrings separated by delimiters.
     *
     * @param s             the String to split
     * @param delimiters    each character is interpreted as a delimter
     * @param allowNulls    if false, will omit all empty Strings from result list.
     * @return the String split into substrings
     * @throws NullPointerException if s is null
     */
    public static String[] split(String s, String delimiters, boolean allowNulls) {
        Assert.notNull(s);
        List out = new ArrayList();
        StringBuffer word = new StringBuffer();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            while ((i < length) && (delimiters.indexOf(s.charAt(i)) < 0)) {
                word.append(s.charAt(i));
                i++;
            }
            String lastWord = word.toString();
            word.setLength(0);
            if ((lastWord.length() > 0) || (allowNulls)) {
                out.add(lastWord);
            }
        }
        return (String[]) out.toArray(new String[out.size()]);
    }

    /**
     * Splits a String into substrings separated by delimiters.
     * Double quoted arguments work as expected: substrings enclosed by quotes will not be split.
     * <p/>
     * This method is useful when splitting command line arguments. Doing so will prevent
     * command line arguments surrounded by quotes from being split e.g.:
     * <pre>
     *  input string:  -a "test string" /p
     *
     *  result:
     *    1|-a
     *    2|test string
     *    3|/p
     *
     * </pre>
     * <p/>
     *
     * @param s             the String to split
     * @param delimiters    each character is interpreted as a delimter
     * @param allowNulls    if false, will omit all empty Strings from result list.
     * @param openQuoteChar quote character that delimits the start of a quoted substring
     * @param closeQuote    quote character that delimits the end of a quoted substring
     * @return the String split into substrings
     * @throws NullPointerException if s is null
     */
    public static String[] splitQuoted(String s, String delimiters, char openQuoteChar, char closeQuote, boolean allowNulls) {
        Assert.isTrue((delimiters.indexOf(openQuoteChar) < 0) && (delimiters.indexOf(closeQuote) < 0), encodedString);
        List out = new ArrayList();
        StringBuffer word = new StringBuffer();
        boolean inQuotes = false;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if ((delimiters.indexOf(s.charAt(i)) >= 0) && (!inQuotes)) {
                if ((word.length() > 0) || (allowNulls)) {
                    out.add(word.toString());
                }
                word.setLength(0);
            } else if ((s.charAt(i) == openQuoteChar) && (!inQuotes)) {
                inQuotes = true;
            } else if ((s.charAt(i) == closeQuote) && (inQuotes)) {
                inQuotes = false;
            } else {
                word.append(s.charAt(i));
            }
        }
        if ((word.length() > 0) || (allowNulls)) {
            out.add(word.toString());
        }
        return (String[]) out.toArray(new String[out.size()]);
    }

    /**
     * Splits a String into substrings separated by delimiters.
     * Double quoted arguments work as expected: substrings enclosed by quotes will not be split.
     * <p/>
     * This method is useful when splitting command line arguments. Doing so will prevent
     * command line arguments surrounded by quotes from being split e.g.:
     * <pre>
     *  input string:  -a "test string" /p
     *
     *  result:
     *    1|-a
     *    2|test string
     *    3|/p
     *
     * </pre>
     * <p/>
     *
     * @param s           the String to split
     * @param whiteSpace  all characters are interpreted as a delimeter
     * @param quoteChars  all characters are interpreted as a quote
     * @param escapeChars all characters are escape characters
     * @return the String split into substrings
     * @throws NullPointerException if s is null
     */
    public static String[] splitQuoted(String s, String whiteSpace, String quoteChars, String escapeChars) {
        List out = new ArrayList();
        StringBuffer arg = new StringBuffer();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            while ((i < length) && (whiteSpace.indexOf(s.charAt(i)) >= 0)) {
                i++;
            }
            //handling last argument in sequence
            if (i >= length) {
                break;
            }
            if (quoteChars.indexOf(s.charAt(i)) != -1) {
                i++;
                while (i < length) {
                    if (escapeChars.indexOf(s.charAt(i)) != -1) {
                        if ((i >= length - 1) || (escapeChars.indexOf(s.charAt(i + 1)) == -1)) {
                            break;
                        }
                        i++;
                    }
                    arg.append(s.charAt(i));
                    i++;
                }
            } else {
                while ((i < length) && (whiteSpace.indexOf(s.charAt(i)) < 0)) {
                    arg.append(s.charAt(i));
                    i++;
                }
            }
            out.add(arg.toString());
            arg.setLength(0);
        }
        return (String[]) out.toArray(new String[out.size()]);
    }


    /**
     * Combine the given array of Strings into a single String.
     *
     * @param delimiter String placed between the elements of the array
     * @param array     array of Strings
     * @return combined String
     */
    public static String combine(String delimiter, String[] array) {

        if (array == null) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(delimiter);
            }
            result.append(array[i]);
        }
        return result.toString();
    }

    /**
     * Combine the given collection of Strings into a single String.
     *
     * @param delimiter  String placed between the elements of the collection
     * @param collection collection of Strings
     * @return combined String
     */
    public static String combine(String delimiter, Collection<String> collection) {

        if (collection == null) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        int it = 0;
        for (Iterator i = collection.iterator(); i.hasNext(); it++) {
            if (it > 0) {
                result.append(delimiter);
            }
            result.append(i.next());
        }
        return result.toString();
    }

    /**
     * Returns the first word in the String s.
     *
     * @param s           the String to split
     * @param delimiters  each chracter in this string is interpreted as a delimter
     * @return the first word in the String.
     */
    public static String getFirstWord(String s, String delimiters) {
        StringBuffer word = new StringBuffer();
        int i = 0;
        while ((i < s.length()) && (delimiters.indexOf(s.charAt(i)) < 0)) {
            word.append(s.charAt(i));
            i++;
        }
        return word.toString();
    }

    /**
     * Returns the first word in the String s.
     *
     * @param s           the String to split
     * @param delimiter   the character interpreted as a delimter
     * @return the first word in the String.
     */
    public static String getFirstWord(String s, char delimiter) {
        int i = s.indexOf(delimiter);
        return (i >= 0) ? s.substring(0, i) : s;
    }

    /**
     * Removes the prefix and suffix from the String, if the String begins/ends with the
     * substrings.
     *
     * @param source the String to remove prefix and suffix from
     * @param prefix the prefix sequence
     * @param suffix the suffix sequence
     * @return        the trimmmed string
     * @throws NullPointerException if source is null
     */
    public static String strip(String source, String prefix, String suffix) {
        Assert.notNull(source);
        if (source.startsWith(prefix)) {
            source = source.substring(prefix.length());
        }
        if (source.endsWith(suffix)) {
            source = source.substring(0, source.length() - suffix.length());
        }
        return source;
    }

    /**
     * Replaces all occurrences of the target substring with a new substring.
     *
     * @param source      the String to work with
     * @param target      the String to replace
     * @param replacement the replacement String
     * @return            the source after all occurrences of the target substring have been replaced.
     * @throws NullPointerException if any of the arguments are null
     */
    public static String replace(String source, String target, String replacement) {
        StringBuffer out = new StringBuffer();
        int i;
        while ((i = source.indexOf(target)) >= 0) {
            out.append(source.substring(0, i));
            out.append(replacement);
            source = (i + target.length() < source.length()) ? source.substring(i + target.length()) : "";
        }
        out.append(source);
        return out.toString();
    }

    /**
     * Returns true if the String is not null and not blank.
     *
     * @param s the String to examine
     * @return true if s is not null and not empty after trimming
     */
    public static boolean isValidString(String s) {
        return (s != null) && (s.trim().length() != 0);
    }

    /**
     * Encodes the String according to a character set and returns the result as
     * a byte array.
     *
     * @param s the String to encode
     * @param charsetName the name of a charset
     * @return the encoded byte array
     * @throws RuntimeException if the charsetName cannot be resolved
     * @throws NullPointerException if either argument is null
     */
    public static byte[] encode(String s, String charsetName) {
        try {
            return s.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Joins various Strings together into one long String, delimited by a separator
     * and encodes the String using a character set.
     *
     * @param strings an array of Strings to convert.
     * @param separator the String to place between the Strings in the array.
     * @param charsetName the name of the character set to use
     * @return the encoded byte array.
     */
    public static byte[] encode(String[] strings, String separator, String charsetName) {
        StringBuffer payloadStr = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i > 0) {
                payloadStr.append(separator);
            }
            payloadStr.append(strings[i]);
        }

        return encode(payloadStr.toString(), charsetName);
    }

    /**
     * Decodes a byte array according to a character set and returns the result as
     * a String.
     *
     * @param b           the byte array to decode
     * @param charsetName the name of a charset
     * @return the String
     * @throws IllegalArgumentException if the charsetName is not supported
     * @throws NullPointerException  if either argument is null
     */
    public static String decode(byte[] b, String charsetName) {
        try {
            return new String(b, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Decodes a byte array according to a character set and returns the result as
     * a String.
     *
     * @param b           the byte array to decode
     * @param offset      the offset to start decoding at
     * @param len         the number of bytes to decode
     * @param charsetName the name of a charset
     * @return the String
     * @throws IllegalArgumentException if the charsetName is not supported
     * @throws NullPointerException  if either argument is null
     */
    public static String decode(byte[] b, int offset, int len, String charsetName) {
        try {
            return new String(b, offset, len, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Appends the separator after every character whose index is a positive
     * multiple of length, and once more at the end of the result.
     *
     * @param source    the String to work with
     * @param separator the String to insert
     * @param length    the interval at which separator is inserted
     * @return the result
     * @throws NullPointerException if source or separator is null
     */
    public static String insert(String source, String separator, int length) {
        StringBuffer result = new StringBuffer();


        for (int i = 0; i < source.length(); i++) {
            result.append(source.charAt(i));
            if ((i > 0) && (i % length == 0)) {
                result.append(separator);
            }
        }

        result.append(separator);

        return result.toString();
    }

    private StringTools() {
    }

    private static final String encodedString = xorDecodeString(decodeChars(""));

    // Decodes the XOR-encoded string constant
    private static char[] decodeChars(String s) {
        char oc[] = s.toCharArray();
        if (oc.length < 2) oc[0] ^= 109;
        return oc;
    }

    private static String xorDecodeString(char[] oc) {
        int i = 0;
        char dc[] = oc;

        for (int l = dc.length; i < l; i++) dc[i] ^= (i % 5 == 0 ? 90 : i % 5 == 1 ? 26 : i % 5 == 2 ? 66 : i % 5 == 3 ? 125 : 109);

        return new String(dc).intern();
    }

}
