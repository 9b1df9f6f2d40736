package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Class providing functionality for working with RFC 2047 encoded words.
 */
public class EncodedWords
{
    private EncodedWords()
    {
    }

    /**
     * Splits the header text into multiple encoded segments if necessary to
     * keep each segment below the break length.
     *
     * @param headerText The text to be encoded.
     * @param charset The character set used to encoded the text.
     * @param linePosition The position that the text to be encoded will start
     * at.
     * @return The folded text.
     * @throws UnsupportedEncodingException If the line position is too large
     * or the provided character set is not supported.
     */
    public static String encodeFolded(String headerText, String charset, int linePosition)
        throws UnsupportedEncodingException
    {
        boolean flag = IOCore.flag;
        if (linePosition >= RFC2047_BREAK_LENGTH)
        {
            throw new UnsupportedEncodingException(strings[6]);
        }
        String firstLine = encodeWord(headerText, charset);

        int maxLineLength = RFC2047_BREAK_LENGTH - linePosition;

        boolean shouldFoldEncodedWords;

        if (charset.equalsIgnoreCase(strings[3]) ||
            charset.equalsIgnoreCase(strings[5]))
        {
            shouldFoldEncodedWords = true;
        }
        else
        {
            shouldFoldEncodedWords = false;
        }

        if (firstLine.length() < maxLineLength)
        {
            return firstLine;
        }
        else
        {
            StringBuffer buff = new StringBuffer();

            char[] chars = headerText.toCharArray();

            int lastSplitIndex = 0;

            // Each pass searches for the longest segment that still fits.
            while (true)
            {
                int i = 1;

                while (i <= (chars.length - lastSplitIndex))
                {
                    String segment = new String(chars, lastSplitIndex, i);

                    if ((encodeWord(segment, charset)).length() >= maxLineLength)
                    {
                        i--;

                        segment = new String(chars, lastSplitIndex, i);

                        String encodedSegment = encodeWord(segment, charset);

                        lastSplitIndex += i;

                        buff.append(encodedSegment);

                        if (shouldFoldEncodedWords)
                        {
                            break;
                        }

                        // Add linear whitespace
                        buff.append(" ");

                        if (!flag)
                        {
                            break;
                        }
                    }
                    if ((lastSplitIndex + i + 1) == chars.length)
                    {
                        // The segment is all that remains.
                        segment = new String(chars, lastSplitIndex, i + 1);

                        buff.append(encodeWord(segment, charset));

                        if (!flag)
                        {
                            return buff.toString();
                        }
                    }

                    i++;
                    if (flag)
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Encodes a single unfolded encoded word.
     *
     * @param word The word to be encoded.
     * @param charset The character set used to encode the word.
     * @return The encoded word.
     * @throws UnsupportedEncodingException If the provided character set is
     * not supported.
     */
    private static String encodeWord(String word, String charset)
        throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();

        if ((charset == null || charset.equalsIgnoreCase(strings[5]) ||
            charset.equalsIgnoreCase(strings[3])))
        {
            sb.append(word);
        }
        else
        {
            Base64Codec encoder = new Base64Codec();

            // Start of the encoded word
            sb.append(strings[0]);

            // The charset
            sb.append(charset);

            sb.append(strings[4]);

            // encoded text
            char[] encodedValue = encoder.encode(word.getBytes(Charset.forName(charset)));
            sb.append(new String(encodedValue));

            // End of the encoded word
            sb.append(strings[1]);

            if (IOCore.flag)
            {
                sb.append(word);
            }
        }
        return sb.toString();
    }

    /**
     * Decodes a string containing one or more encoded words.
     *
     * @param s The text to decode.
     * @return The result.
     */
    public static String decodeAll(String s)
    {
        boolean flag = IOCore.flag;

        String result = s.replaceAll(strings[10], strings[9]);

        Vector wordStartIndexes = findWordStarts(s);
        Vector wordEndIndexes = findWordEnds(s);

        int lastWordEndIndex = 0;

        Pattern wordPattern1 = Pattern.compile(strings[7], Pattern.CASE_INSENSITIVE);
        Pattern wordPattern2 = Pattern.compile(strings[8], Pattern.CASE_INSENSITIVE);

        for (int i = 0; i < wordStartIndexes.size(); i++)
        {
            int wordStartIndex = ((Integer)wordStartIndexes.get(i)).intValue();

            for (int j = 0; j < wordEndIndexes.size(); j++)
            {
                int wordEndIndex = ((Integer)wordEndIndexes.get(j)).intValue();

                if ((wordEndIndex >= wordStartIndex) &&
                    (wordEndIndex - wordStartIndex >= 7))
                {
                    String wordToDecode = s.substring(wordStartIndex,
                        wordEndIndex + 2);
                    if (wordStartIndex >= lastWordEndIndex &&
                        (wordPattern1.matcher(wordToDecode).matches() ||
                             wordPattern2.matcher(wordToDecode).matches()))
                    {
                        lastWordEndIndex = wordEndIndex;

                        result = result.replace(wordToDecode, decodeWord(wordToDecode));
                    }
                }
                if (flag)
                {
                    break;
                }
            }
            if (flag)
            {
                return result;
            }
        }

        return result;
    }

    /**
     * Finds the index positions of the ends of all encoded words in a string.
     */
    private static Vector findWordEnds(String str)
    {
        boolean flag = IOCore.flag;
        String pattern = strings[1];

        Vector patternPositions = new Vector();

        int patternIndex = str.indexOf(pattern);

        while (patternIndex < str.length() && patternIndex != -1)
        {
            patternPositions.add(new Integer(patternIndex));

            patternIndex = str.indexOf(pattern, patternIndex + pattern.length());
            if (flag)
            {
                break;
            }
        }

        return patternPositions;
    }

    /**
     * Finds the index positions of the starts of all encoded words in a
     * string.
     */
    private static Vector findWordStarts(String str)
    {
        boolean flag = IOCore.flag;
        String pattern = strings[0];

        Vector patternPositions = new Vector();

        int patternIndex = str.indexOf(pattern);

        while (patternIndex < str.length() && patternIndex != -1)
        {
            patternPositions.add(new Integer(patternIndex));

            patternIndex = str.indexOf(pattern, patternIndex + pattern.length());
            if (flag)
            {
                break;
            }
        }

        return patternPositions;
    }

    /**
     * Decodes the first encoded word in a string.
     *
     * @param encodedWord The string to be decoded.
     * @return The decoded word, or the input if it cannot be decoded.
     */
    public static String decodeWord(String encodedWord)
    {
        boolean flag = IOCore.flag;
        byte[] decodedData = null;

        // locate the charset field
        int begin_charset = encodedWord.indexOf("") + 1;
        int end_charset = encodedWord.indexOf("", begin_charset);

        // the encoding character follows the charset
        int end_encoding = end_charset + 1;

        // locate the encoded text
        int begin_encodedText = end_encoding + 2;
        int end_encodedText = encodedWord.indexOf(strings[1], begin_encodedText);

        String charset = encodedWord.substring(begin_charset, end_charset);
        String encodingChar = encodedWord.substring(end_charset + 1,
            end_charset + 2);
        String encodedText = encodedWord.substring(begin_encodedText,
            end_encodedText);

        ContentEncoder ct = EncoderRegistry.find(encodingChar);

        if (ct instanceof QuotedPrintableCodec)
        {
            if (encodedText.contains(""))
            {
                char[] encodedTextCharArr = encodedText.toCharArray();
                StringBuilder modifiedEncodedText = new StringBuilder();
                for (int i = 0; i < encodedTextCharArr.length; i++)
                {
                    char c = encodedTextCharArr[i];
                    if (c == '_')
                    {
                        modifiedEncodedText.append(strings[2]);
                        if (flag)
                        {
                            modifiedEncodedText.append(c);
                        }
                    }
                    else
                    {
                        modifiedEncodedText.append(c);
                    }
                    if (flag)
                    {
                        break;
                    }
                }
                encodedText = modifiedEncodedText.toString();
            }
        }

        if (ct != null)
        {
            try
            {
                decodedData = ct.decode(
                    encodedText.toCharArray());
            }
            catch (Exception e)
            {
                return encodedWord;
            }
        }

        try
        {
            return new String(decodedData, Charset.forName(
                charset));
        }
        catch (Exception e)
        {
            return encodedWord;
        }
    }

    /**
     * Decodes the first encoded word found in the string, together with any
     * encoded words directly following it.
     *
     * @param s The string to parse.
     * @return The decoded word.
     * @throws UnsupportedEncodingException If the encoded text cannot be
     * decoded.
     */
    public static String decodeFirstWord(String s)
        throws UnsupportedEncodingException
    {
        boolean flag = IOCore.flag;
        byte[] decodedData = null;

        // locate the end of the encoded word
        int begin_word = s.indexOf(strings[0]);

        int end_word = s.indexOf(strings[1], begin_word) + 2;

        while (true)
        {
            try
            {
                char c = s.charAt(end_word);
                if (!Character.isWhitespace(c))
                {
                    int next_end_word = s.indexOf(strings[1],
                        end_word);
                    if (next_end_word != -1)
                    {
                        end_word = next_end_word + 2;
                        if (!flag)
                        {
                            continue;
                        }
                    }
                    else
                    {
                        if (!flag)
                        {
                            break;
                        }
                        Message.flag = !Message.flag;
                        end_word += 2;
                    }
                }
            }
            catch (IndexOutOfBoundsException ioobex)
            {
                break;
            }
            if (!flag)
            {
                break;
            }
        }

        s = s.substring(begin_word, end_word);

        // locate the charset field
        int begin_charset = s.indexOf("") + 1;
        int end_charset = s.indexOf("", begin_charset);

        // the encoding character follows the charset
        int end_encoding = end_charset + 1;

        // locate the encoded text
        int begin_encodedText = end_encoding + 2;
        int end_encodedText = s.indexOf(strings[1], begin_encodedText);

        String charset = s.substring(begin_charset, end_charset);
        String encodingChar = s.substring(end_charset + 1,
            end_charset + 2);
        String encodedText = s.substring(begin_encodedText,
            end_encodedText);

        ContentEncoder ct = EncoderRegistry.find(encodingChar);

        if (ct instanceof QuotedPrintableCodec)
        {
            if (encodedText.indexOf("") != -1)
            {
                char[] encodedTextCharArr = encodedText.toCharArray();
                StringBuffer modifiedEncodedText = new StringBuffer();
                for (int i = 0; i < encodedTextCharArr.length; i++)
                {
                    char c = encodedTextCharArr[i];
                    if (c == '_')
                    {
                        modifiedEncodedText.append(strings[2]);
                        if (flag)
                        {
                            modifiedEncodedText.append(c);
                        }
                    }
                    else
                    {
                        modifiedEncodedText.append(c);
                    }
                    if (flag)
                    {
                        break;
                    }
                }
                encodedText = modifiedEncodedText.toString();
            }
        }

        if (ct != null)
        {
            try
            {
                decodedData = ct.decode(
                    encodedText.toCharArray());
            }
            catch (Exception e)
            {
                throw new UnsupportedEncodingException();
            }
        }

        return new String(decodedData, Charset.forName(charset));
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    /** Max length of an encoded segment. */
    private static final int RFC2047_BREAK_LENGTH = 75;
}
