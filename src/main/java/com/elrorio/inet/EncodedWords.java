package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class EncodedWords {

    private static final String[] strings;

    public static String encodeWords(String s, String charset, int identifierLength) throws UnsupportedEncodingException {
        if (identifierLength >= 75) {
            throw new UnsupportedEncodingException(strings[2]);
        }
        String result = encodeWord(s, charset);
        int maxLength = 75 - identifierLength;
        boolean adjacentWords = false;
        if ((charset.equalsIgnoreCase(strings[6])) || (charset.equalsIgnoreCase(strings[9]))) {
            adjacentWords = true;
        }
        if (result.length() >= maxLength) {
            // too long, need multiple encoded words
            StringBuffer encodedWords = new StringBuffer();
            char[] chars = s.toCharArray();
            int startIndex = 0;
            int wordLength = 1;
            while (wordLength <= chars.length - startIndex) {
                String str = new String(chars, startIndex, wordLength);
                String encodedWord = encodeWord(str, charset);
                if (encodedWord.length() >= maxLength) {
                    wordLength--;
                    encodedWord = encodeWord(new String(chars, startIndex, wordLength), charset);
                    startIndex += wordLength;
                    encodedWords.append(encodedWord);
                    if (adjacentWords) {
                        wordLength = 1;
                        continue;
                    }

                    encodedWords.append(" ");
                    wordLength = 1;
                    continue;
                }

                // encoded word is still under limit with more data remaining

                else if (startIndex + wordLength + 1 == chars.length) {
                    // last word, use it
                    encodedWord = encodeWord(new String(chars, startIndex, wordLength + 1), charset);
                    encodedWords.append(encodedWord);
                    return encodedWords.toString();
                } else {
                    wordLength++;
                }
            }

            return encodedWords.toString();
        } else {
            return result;
        }
    }

    private static String encodeWord(String s, String charset) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        if ((charset != null) && !charset.equalsIgnoreCase(strings[3]) && !charset.equalsIgnoreCase(strings[8])) {
            Base64 base64 = new Base64();
            result.append(strings[1]);
            result.append(charset);
            result.append(strings[15]);
            result.append(new String(base64.encode(s.getBytes(Charset.forName(charset)))));
            result.append(strings[0]);
        } else {
            result.append(s);
        }
        return result.toString();
    }

    public static String decodeWords(String s) {
        String result = s;
        result = result.replaceAll(strings[10], strings[11]);

        Vector<Integer> startIndices;
        String part;
        startIndices = findEndIndices(s);
        Vector<Integer> endIndices = findStartIndices(s);
        int previousIndex = 0;

        // a candidate is accepted when it matches either pattern
        Pattern first = Pattern.compile(strings[14], Pattern.CASE_INSENSITIVE);
        Pattern second = Pattern.compile(strings[5], Pattern.CASE_INSENSITIVE);

        for (int i = 0, j = startIndices.size(); i < j; i++) {
            int startIndex = startIndices.get(i);
            for (int k = 0; k < endIndices.size(); k++) {
                int endIndex = endIndices.get(k);
                if (endIndex < startIndex) {
                    continue;
                }

                int buffer = endIndex - startIndex;
                if (buffer < 7) {
                    continue;
                }

                part = s.substring(startIndex, endIndex + 2);
                if ((startIndex >= previousIndex) && (first.matcher(part).matches()
                        || second.matcher(part).matches())) {
                    // a potential match
                    previousIndex = endIndex;
                    result = result.replace(part, decodeWord(part));
                }
            }
        }
        return result;
    }

    private static Vector<Integer> findStartIndices(String s) {
        String identifier = strings[4];
        Vector<Integer> startIndices = new Vector<Integer>();
        int startIndex = s.indexOf(identifier);
        while ((startIndex < s.length()) && (startIndex != -1)) {
            startIndices.add(new Integer(startIndex));
            startIndex = s.indexOf(identifier, startIndex + identifier.length());

        }

        return startIndices;

    }

    private static Vector<Integer> findEndIndices(String s) {
        String identifier = strings[12];
        Vector<Integer> startIndices = new Vector<Integer>();
        int startIndex = s.indexOf(identifier);
        while ((startIndex < s.length()) && (startIndex != -1)) {
            startIndices.add(new Integer(startIndex));
            startIndex = s.indexOf(identifier, startIndex + identifier.length());

        }

        return startIndices;

    }

    public static String decodeWord(String s) {
        int charsetStart = s.indexOf("") + 1;
        int charsetEnd = s.indexOf("", charsetStart);
        int endIndicator = s.indexOf(strings[0], charsetEnd + 1 + 2);
        String encoding = null;
        String desiredEncoding = s.substring(charsetStart, charsetEnd);
        encoding = s.substring(charsetEnd + 1, charsetEnd + 1 + 1);
        String data = s.substring(charsetEnd + 1 + 2, endIndicator);

        // underscores in quoted-printable data are replaced before decoding
        Codec codec = CodecFactory.getCodec(encoding);
        if ((codec instanceof QuotedPrintable) && data.contains("")) {
            char[] chars = data.toCharArray();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == '_') {
                    buffer.append(strings[7]);
                } else {
                    buffer.append(c);
                }
            }
            data = buffer.toString();
        }

        byte[] bytes = null;

        if (codec != null) {
            try {
                bytes = codec.decode(data.toCharArray());
            } catch (Exception ex) {
                return s;
            }
        }
        try {
            return new String(bytes, Charset.forName(desiredEncoding));
        } catch (Exception ex) {
            return s;
        }

    }

    public static String decodeFirstWord(String s) throws UnsupportedEncodingException {
        int wordStart = s.indexOf(strings[1]);
        int index = s.indexOf(strings[0], wordStart) + 2;

        // multiple word scenario
        try {
            while (true) {
                if (Character.isWhitespace(s.charAt(index))) {
                    break;
                }
                int previousIndex = index;
                index = s.indexOf(strings[0], index);
                if (index == -1) {
                    index = previousIndex;
                    break;
                }
                index += 2;
            }
        }

        catch (IndexOutOfBoundsException ex) {
            // end of input reached, keep the current index
        }

        String firstWord = s.substring(wordStart, index);

        int charsetStart = firstWord.indexOf("") + 1;
        int charsetEnd = firstWord.indexOf("", charsetStart);
        int endIndicator = firstWord.indexOf(strings[0], charsetEnd + 1 + 2);
        String desiredEncoding = firstWord.substring(charsetStart, charsetEnd);
        String encoding = firstWord.substring(charsetEnd + 1, charsetEnd + 1 + 1);
        String data = firstWord.substring(charsetEnd + 1 + 2, endIndicator);

        // underscores in quoted-printable data are replaced before decoding
        Codec codec = CodecFactory.getCodec(encoding);

        if ((codec instanceof QuotedPrintable) && (data.indexOf("") != -1)) {
            char[] chars = data.toCharArray();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == '_') {
                    buffer.append(strings[13]);
                } else {
                    buffer.append(c);
                }
            }
            data = buffer.toString();
        }

        byte[] bytes = null;
        if (codec != null) {
            try {
                bytes = codec.decode(data.toCharArray());
            } catch (Exception ex) {
                throw new UnsupportedEncodingException();
            }
        }
        return new String(bytes, Charset.forName(desiredEncoding));

    }

    private EncodedWords() {
    }

    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 100;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is masked by the key and its position
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 33;
            lastPart = true;
        }
        strings = decoded;
    }
}
