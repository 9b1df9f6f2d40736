package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Provides methods for working with RFC2047 encoded headers.
 */
public class RFC2047Encoder {
    private static final int MAX_SIZE = 75;

    // Private constructor, the class only offers static methods.
    private RFC2047Encoder() { }

    /**
     * Encodes the given string according to rfc 2047.  The passed charset is
     * used in the encoding.
     * @param s the string to encode
     * @param charset the character set to use
     * @param headerSize the length already taken by the header
     * @return the string encoded with appropriate markers for compliance of
     * rfc 2047
     * @exception UnsupportedEncodingException if the header size leaves no
     * room for an encoded word
     */
    public static String encode(String s, String charset, int headerSize)
        throws UnsupportedEncodingException {
        String zero = MimeMessage.getDecodeKey();

        // Check if the header leaves room for an encoded word.
        if (headerSize >= MAX_SIZE) {
            throw new UnsupportedEncodingException(
                constants[5]);
        }

        String encodedString = encodeWord(s, charset);
        int maxSize = MAX_SIZE - headerSize;
        // these character sets get no separator between the encoded words
        boolean noSeparator = false;
        if (charset.equalsIgnoreCase(constants[14])
                || charset.equalsIgnoreCase(constants[7])) {
            noSeparator = true;
        }
        // Check if larger than max.
        if (encodedString.length() >= maxSize) {
            // get characters from the string
            char[] chars = s.toCharArray();
            // set up a string buffer for the result
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            // encode the String
            while (true) {
                // every word starts with a single character
                int wordLength = 1;
                while (wordLength <= (chars.length - i)) {
                    // encode the word to determine the exact
                    // length of the encoded result
                    encodedString =
                        encodeWord(new String(chars, i, wordLength), charset);
                    // if the encoded string reaches max size, then
                    // the previous length gives a valid word
                    if (encodedString.length() >= maxSize) {
                        // get the string from this
                        encodedString = new String(chars, i, wordLength - 1);
                        // encode this string
                        encodedString = encodeWord(encodedString, charset);
                        // set i to be start of the next word
                        i += wordLength - 1;
                        // append the string to the buffer
                        buffer.append(encodedString);
                        if (!noSeparator) {
                            // append the separator
                            buffer.append(" ");
                        }
                        break;
                    }
                    // check is at the end of the string
                    if ((i + wordLength + 1) == chars.length) {
                        // get the remaining characters and encode
                        encodedString =
                            encodeWord(new String(chars, i, wordLength + 1),
                                       charset);
                        // append to the buffer
                        buffer.append(encodedString);
                        // done, return the buffer
                        return buffer.toString();
                    }
                    // increment the word length
                    wordLength++;
                }
            }
        }
        // return the encoded string
        return encodedString;
    }

    /**
     * Encode the word / phrase section.
     * @param s the string to encode as a word
     * @param charset the character set to use for encoding
     * @return the encoded word as per rfc 2047
     * @exception UnsupportedEncodingException if there is an error during
     * encoding
     */
    private static String encodeWord(String s, String charset)
        throws UnsupportedEncodingException {
        String zero = MimeMessage.getDecodeKey();

        StringBuilder ret = new StringBuilder();

        if (charset == null
            || charset.equalsIgnoreCase(constants[6])) {
            ret.append(s);
        }
        else if (charset.equalsIgnoreCase(constants[9])) {
            ret.append(s);
        }
        else {
            Base64 base64 = new Base64();
            ret.append(constants[2]);
            ret.append(charset);
            ret.append(constants[4]);
            ret.append(new String(base64.encode(s.getBytes(Charset.forName(charset)))));
            ret.append(constants[8]);
        }
        return ret.toString();
    }

    /**
     * Gets a decoded string according to rfc 2047.
     * @param encodedString the string to decode rfc 2047 encoding
     * @return the decoded string value
     */
    public static String getDecodedValue(String encodedString) {
        String s = encodedString.replaceAll(constants[10], constants[3]);
        String zero = MimeMessage.getDecodeKey();

        Vector starts = findEncodedWordEnds(encodedString);
        Vector ends = findEncodedWordStarts(encodedString);
        int lastIndex = 0;

        // look for and match with regular expression instead
        Pattern pattern = Pattern.compile(constants[13], Pattern.CASE_INSENSITIVE);
        Pattern alternatePattern = Pattern.compile(constants[0], Pattern.CASE_INSENSITIVE);

        for (int i = 0; i < starts.size(); i++) {
            int start = ((Integer) starts.get(i)).intValue();

            for (int j = 0; j < ends.size(); j++) {
                int end = ((Integer) ends.get(j)).intValue();

                // the end must not lie before the start
                if (end < start) {
                    continue;
                }

                // must span at least seven characters
                if ((end - start) < 7) {
                    continue;
                }

                String word = encodedString.substring(start, end + 2);

                // if this part is already matched with an encoded word,
                // then pass
                if (start < lastIndex) {
                    continue;
                }

                if (pattern.matcher(word).matches() || alternatePattern.matcher(word).matches()) {
                    // set to avoid doing it twice
                    lastIndex = end;
                    s = s.replace(word, getDecodedWord(word));
                }
            }
        }

        return s;
    }

    /**
     * Collects every index at which the marker constants[1] occurs
     * within the string passed.
     * @param s the string that should include a RFC 2047 encoded word
     * @return a vector of the marker indexes
     */
    private static Vector findEncodedWordStarts(String s) {
        String beginMarker = constants[1];
        String zero = MimeMessage.getDecodeKey();

        Vector v = new Vector();

        int startIndex = s.indexOf(beginMarker);
        while (startIndex < s.length() && startIndex != -1) {
            v.add(new Integer(startIndex));
            startIndex = s.indexOf(beginMarker, startIndex + beginMarker.length());
        }

        return v;
    }

    /**
     * Collects every index at which the marker constants[12] occurs
     * within the string passed.
     * @param s the string that should include a RFC 2047 encoded word
     * @return a vector of the marker indexes
     */
    private static Vector findEncodedWordEnds(String s) {
        String endMarker = constants[12];
        String zero = MimeMessage.getDecodeKey();

        Vector v = new Vector();

        int endIndex = s.indexOf(endMarker);
        while (endIndex < s.length() && endIndex != -1) {
            v.add(new Integer(endIndex));
            endIndex = s.indexOf(endMarker, endIndex + endMarker.length());
        }

        return v;
    }

    /**
     * Encoded words in a subject (for example) are formatted with encoding
     * strings and markers around the clear text portion.  This method
     * will return just the clear text portion from an encoded word,
     * according to rfc 2047.
     * @param encodedWord the word that is rfc 2047 compliantly encoded
     * @return the clear text within the encoded word, or the word itself
     * if it cannot be decoded
     */
    public static String getDecodedWord(String encodedWord) {
        int index = encodedWord.indexOf("") + 1;
        int endIndex = encodedWord.indexOf("", index);
        int codeIndex = endIndex + 1;
        int textIndex = codeIndex + 2;

        String zero = MimeMessage.getDecodeKey();

        int endMarkerIndex = encodedWord.indexOf(constants[8], textIndex);

        String characterSet = encodedWord.substring(index, endIndex);
        String encoding = encodedWord.substring(codeIndex, codeIndex + 1);
        String encodedText = encodedWord.substring(textIndex, endMarkerIndex);

        Codec codec = CodecFactory.getCodec(encoding);
        if (codec instanceof QuotedPrintable) {
            if (encodedText.contains("")) {
                // replace each underscore
                char[] chars = encodedText.toCharArray();
                StringBuilder textWithoutSpaces = new StringBuilder();
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    if (c == '_') {
                        textWithoutSpaces.append(constants[15]);
                    }
                    else {
                        textWithoutSpaces.append(c);
                    }
                }
                encodedText = textWithoutSpaces.toString();
            }
        }
        byte[] decodedBytes = null;
        try {
            if (codec != null) {
                decodedBytes = codec.decode(encodedText.toCharArray());
            }
        } catch (Exception ex) {
            return encodedWord;
        }

        try {
            return new String(decodedBytes, Charset.forName(characterSet));
        } catch (Exception ex) {
            return encodedWord;
        }
    }

    /**
     * Encoded words in a subject (for example) are formatted with encoding
     * strings and markers around the clear text portion.  This method
     * will return just the clear text portion from an encoded word,
     * according to rfc 2047.
     * @param s the string containing an encoded word as per rfc 2047
     * @return the clear text within the encoded word
     * @exception UnsupportedEncodingException if the text cannot be decoded
     */
    public static String decode(String s)
        throws UnsupportedEncodingException {
        String zero = MimeMessage.getDecodeKey();

        int charsetIndex = s.indexOf(constants[2]);
        int endMarkerIndex = s.indexOf(constants[8], charsetIndex);
        endMarkerIndex += 2;

        // extend over directly following encoded words until
        // whitespace or the end of the string is reached
        while (true) {
            try {
                char c = s.charAt(endMarkerIndex);
                int previousIndex = endMarkerIndex;
                if (Character.isWhitespace(c)) {
                    break;
                }
                endMarkerIndex = s.indexOf(constants[8], endMarkerIndex);
                if (endMarkerIndex == -1) {
                    endMarkerIndex = previousIndex;
                    break;
                }
                endMarkerIndex += 2;
            }
            catch (IndexOutOfBoundsException iobex) {
                break;
            }
        }

        // the encoded word(s) to decode
        s = s.substring(charsetIndex, endMarkerIndex);

        int index = s.indexOf("") + 1;
        int endIndex = s.indexOf("", index);
        int codeIndex = endIndex + 1;
        int textIndex = codeIndex + 2;

        int endMarkerIndex2 = s.indexOf(constants[8], textIndex);

        String characterSet = s.substring(index, endIndex);
        String encoding = s.substring(codeIndex, codeIndex + 1);
        String encodedText = s.substring(textIndex, endMarkerIndex2);

        Codec codec = CodecFactory.getCodec(encoding);
        if (codec instanceof QuotedPrintable && encodedText.indexOf("") != -1) {
            // replace each underscore
            char[] chars = encodedText.toCharArray();
            StringBuffer textWithoutSpaces = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == '_') {
                    textWithoutSpaces.append(constants[11]);
                }
                else {
                    textWithoutSpaces.append(c);
                }
            }
            encodedText = textWithoutSpaces.toString();
        }
        byte[] decodedBytes = null;
        try {
            if (codec != null) {
                decodedBytes = codec.decode(encodedText.toCharArray());
            }
        } catch (Exception ex) {
            throw new UnsupportedEncodingException();
        }

        return new String(decodedBytes, Charset.forName(characterSet));
    }

    private static final String[] constants = new String[16];

    // Decodes the string table: each packed string holds parts whose length is
    // given by the character that follows the previous part.
    static {
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0014';
        int position = -1;
        int key = 16;
        boolean lastPacked = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            constants[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPacked) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0005';
            position = -1;
            key = 73;
            lastPacked = true;
        }
    }
}
