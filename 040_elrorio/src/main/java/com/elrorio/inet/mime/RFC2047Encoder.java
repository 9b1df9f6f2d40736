package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class RFC2047Encoder {

    public static String encode(String input, String charset, int headerLength)
            throws UnsupportedEncodingException {

        if (headerLength >= 75) {
            throw new UnsupportedEncodingException(tokens[4]);
        }

        String encoded = encodeWord(input, charset);
        int maxLength = 75 - headerLength;
        boolean b64 = charset.equalsIgnoreCase(tokens[1])
            || charset.equalsIgnoreCase(tokens[8]);

        if (encoded.length() >= maxLength) {
            StringBuffer buffer = new StringBuffer();
            char[] source = input.toCharArray();
            int i = 0;
            int length = 1;
            String segment;

            while (length <= source.length - i) {
                segment = encodeWord(new String(source, i, length), charset);
                if (segment.length() < maxLength) {
                    // the next character is the last one: take it into the final segment
                    if (i + length + 1 == source.length) {
                        buffer.append(encodeWord(new String(source, i, length + 1),
                                                 charset));
                        encoded = buffer.toString();
                        break;
                    } else {
                        length++;
                    }
                } else {
                    length--;
                    segment = encodeWord(new String(source, i, length), charset);
                    i += length;
                    buffer.append(segment);
                    if (!b64) {
                        buffer.append(" ");
                    }
                    length = 1;
                }
            }
        }

        return encoded;
    }

    private static String encodeWord(String word, String charset)
            throws UnsupportedEncodingException {

        StringBuilder builder = new StringBuilder();
        if (charset == null || charset.equalsIgnoreCase(tokens[3])
            || charset.equalsIgnoreCase(tokens[11])) {
            builder.append(word);
        } else {
            Base64 codec = new Base64();
            builder.append(tokens[10]).append(charset).append(tokens[15]).append(new String(codec.encode(word.getBytes(Charset.forName(charset))))).append(tokens[14]);
        }

        return builder.toString();
    }

    public static String getDecodedValue(String input) {
        String headerValue = input.replaceAll(tokens[5], tokens[6]);
        Vector indexes = indexOfStartMarkers(input);
        Vector endIndexes = indexOfEndMarkers(input);

        int lastIndexOfEncodedWord = 0;
        int indexEndMarker;

        Pattern words = Pattern.compile(tokens[2],
                                        Pattern.CASE_INSENSITIVE);
        Pattern chunck = Pattern.compile(tokens[9],
                                         Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < indexes.size(); i++) {
            int indexStartMarker = (Integer)indexes.get(i);
            for (int j = 0; j < endIndexes.size(); j++) {
                indexEndMarker = (Integer)endIndexes.get(j);
                if (indexEndMarker >= indexStartMarker) {
                    if (indexEndMarker - indexStartMarker < 7) {
                        continue;
                    }

                    String encodedText =
                        input.substring(indexStartMarker, indexEndMarker + 2);
                    boolean isEncoded =
                        indexStartMarker >= lastIndexOfEncodedWord
                        && (words.matcher(encodedText).matches()
                            || chunck.matcher(encodedText).matches());

                    if (isEncoded) {
                        lastIndexOfEncodedWord = indexEndMarker;
                        headerValue =
                                headerValue.replace(encodedText, getDecodedWord(encodedText));
                    }
                }
            }
        }

        return headerValue;
    }


    private static Vector indexOfEndMarkers(String found) {
        String marker = tokens[14];
        int indexEnd = found.indexOf(marker);
        Vector indexes = new Vector();
        while (indexEnd < found.length()) {
            if (indexEnd == -1) {
                break;
            }
            indexes.add(new Integer(indexEnd));
            indexEnd = found.indexOf(marker, indexEnd + marker.length());
        }

        return indexes;

    }

    private static Vector indexOfStartMarkers(String input) {
        String marker = tokens[0];
        int indexStart = input.indexOf(marker);
        Vector indexes = new Vector();
        while (indexStart < input.length()) {
            if (indexStart == -1) {
                break;
            }
            indexes.add(new Integer(indexStart));
            indexStart = input.indexOf(marker, indexStart + marker.length());
        }

        return indexes;
    }

    public static String getDecodedWord(String word) {
        int indexQMarkEncoding = word.indexOf("") + 1;
        int indexQMarkEnc = word.indexOf("", indexQMarkEncoding);
        int indexQMarkEncText = indexQMarkEnc + 1;
        int indexQMarkTextEnd = word.indexOf(tokens[13], indexQMarkEncText + 2);
        String charset =
            word.substring(indexQMarkEncoding, indexQMarkEnc);
        String encoding =
            word.substring(indexQMarkEnc + 1, indexQMarkEnc + 2);
        String encodedWord =
            word.substring(indexQMarkEncText + 2, indexQMarkTextEnd);
        Codec decoder = CodecFactory.getCodec(encoding);
        try {
            if ((decoder instanceof QuotedPrintable)
                && encodedWord.contains("")) {

                char[] decodedWordText = encodedWord.toCharArray();
                StringBuilder correctEncodedText = new StringBuilder();
                for (int j = 0; j < decodedWordText.length; j++) {
                    char currentChar = decodedWordText[j];
                    if (currentChar != '_') {
                        correctEncodedText.append(currentChar);
                    } else {
                        correctEncodedText.append(tokens[12]);
                    }
                }

                encodedWord = correctEncodedText.toString();
            }

            byte[] originalValue =
                decoder != null ? decoder.decode(encodedWord.toCharArray()) : null;
            return new String(originalValue, Charset.forName(charset));
        } catch (Exception e) {
            // in this case, just return the original text.
            return word;
        }
    }

    public static String decode(String value) throws UnsupportedEncodingException {
        int start = value.indexOf(tokens[0]);
        int end = value.indexOf(tokens[14], start) + 2;
        // extend over directly following encoded words until whitespace or no further end marker
        while (end < value.length()) {
            char c = value.charAt(end);
            if (Character.isWhitespace(c)) {
                break;
            }

            int next = value.indexOf(tokens[14], end);
            if (next == -1) {
                break;
            }
            end = next + 2;
        }

        String substring = value.substring(start, end);

        int indexQMarkEncoding = substring.indexOf("") + 1;
        int indexQMarkEnc = substring.indexOf("", indexQMarkEncoding);
        int indexQMarkEncText = indexQMarkEnc + 1;
        int indexQMarkTextEnd = substring.indexOf(tokens[14], indexQMarkEncText + 2);
        String charset = substring.substring(indexQMarkEncoding, indexQMarkEnc);
        String encoding = substring.substring(indexQMarkEnc + 1, indexQMarkEnc + 2);
        String encodedWord = substring.substring(indexQMarkEncText + 2, indexQMarkTextEnd);

        Codec decoder = CodecFactory.getCodec(encoding);
        if(decoder instanceof QuotedPrintable && encodedWord.indexOf("") != -1) {
            char[] decodedWordText = encodedWord.toCharArray();
            StringBuffer correctEncodedText = new StringBuffer();
            for(int j = 0; j < decodedWordText.length; j++) {
                char currentChar = decodedWordText[j];
                if(currentChar != '_') {
                    correctEncodedText.append(currentChar);
                } else {
                    correctEncodedText.append(tokens[7]);
                }
            }

            encodedWord = correctEncodedText.toString();
        }
        byte originalValue[] = null;
        if (decoder != null) {
            try {
                originalValue = decoder.decode(encodedWord.toCharArray());
            } catch(Exception e) {
                throw new UnsupportedEncodingException();
            }
        }
        return new String(originalValue, Charset.forName(charset));
    }

    private RFC2047Encoder() {
    }
    
    private static final String tokens[];
    
    static
    {
        String strings[] = new String[16];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char segmentLength = '\u0002';
        int key = 4;
        int index = -1;
        while (true)
        {
            index++;
            char chars[] = packed.substring(index, index + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int mask;
                switch (k % 7)
                {
                case 0:
                    mask = 76;
                    break;

                case 1:
                    mask = 2;
                    break;

                case 2:
                    mask = 90;
                    break;

                case 3:
                    mask = 96;
                    break;

                case 4:
                    mask = 20;
                    break;

                case 5:
                    mask = 65;
                    break;

                default:
                    mask = 99;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < length)
            {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (key == 38)
            {
                break;
            }
            // second packed table, decoded with another key
            packed = "";
            length = packed.length();
            segmentLength = '\u0002';
            index = -1;
            key = 38;
        }
        tokens = strings;
    }
}
