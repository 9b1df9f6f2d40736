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
    private RFC2047Encoder() {}

    public static String encode(String string, String charsetName, int startPos) throws UnsupportedEncodingException {
        if (startPos >= 75) throw new UnsupportedEncodingException(strings[9]);

        String encoded = encodeWord(string, charsetName);
        int freeSpace = 75 - startPos;
        boolean skipSeparator = charsetName.equalsIgnoreCase(strings[15]) || charsetName.equalsIgnoreCase(strings[0]);

        if (encoded.length() < freeSpace) return encoded;

        StringBuffer result = new StringBuffer();
        char[] chars = string.toCharArray();
        int wordLength, start = 0, end;

        wordLength = 1;
        while (wordLength <= chars.length - start) {
            end = encodeWord(new String(chars, start, wordLength), charsetName).length();
            if (end >= freeSpace) {
                wordLength = wordLength - 1; //we can't add next char, break there

                String s = encodeWord(new String(chars, start, wordLength), charsetName);
                result.append(s);
                
                start = start + wordLength;
                if (! skipSeparator) result.append(" ");
                wordLength = 1;
            } else if (start + wordLength + 1 == chars.length) {
                String s = encodeWord(new String(chars, start, wordLength + 1), charsetName);
                result.append(s);
                return result.toString(); //we are at the end
            } else wordLength++; //encode one more char
        }

        // a single char left over after the last split becomes its own word
        if (start < chars.length) result.append(encodeWord(new String(chars, start, chars.length - start), charsetName));

        return result.toString();
    }

    private static String encodeWord(String string, String charsetName) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();

        if (charsetName == null
                || charsetName.equalsIgnoreCase(strings[3])
                || charsetName.equalsIgnoreCase(strings[8])) result.append(string);
        else {
            Base64 base64 = new Base64();

            result.append(strings[12])
                    .append(charsetName).append(strings[2]);
            char[] encoded = base64.encode(string.getBytes(Charset.forName(charsetName)));
            result.append(new String(encoded))
                    .append(strings[11]);
        }

        return result.toString();
    }

    public static String getDecodedValue(String string) {
        int wordStart, wordEnd, current = 0;

        String s = string.replaceAll(strings[4], strings[1]);

        Vector startPositions = findStartPositions(string);
        Vector endPositions = findEndPositions(string);

        Pattern p1 = Pattern.compile(strings[13],
                Pattern.CASE_INSENSITIVE);
        Pattern p2 = Pattern.compile(strings[7],
                Pattern.CASE_INSENSITIVE);

        for (int k = 0, kk = startPositions.size(); k < kk; k++) {
            wordStart = ((Integer) startPositions.get(k));
            for (int i = 0; i < endPositions.size(); i++) {
                wordEnd = ((Integer) endPositions.get(i));
                if (wordEnd >= wordStart && wordEnd - wordStart >= 7) {
                    String word = string.substring(wordStart, wordEnd + 2);

                    if (wordStart >= current && (p1.matcher(word).matches() ||
                            p2.matcher(word).matches())) {
                        current = wordEnd;
                        s = s.replace(word, getDecodedWord(word));
                    }
                }
            }
        }

        return s;
    }

    private static Vector findEndPositions(String string) {
        int position;
        Vector endPositions = new Vector();

        String tmpPattern = strings[14];
        position = string.indexOf(tmpPattern);
        while (position < string.length() && position != -1) {
            endPositions.add(new Integer(position));
            position = string.indexOf(tmpPattern, position + tmpPattern.length());
        }

        return endPositions;
    }

    private static Vector findStartPositions(String string) {
        int position;
        Vector startPositions = new Vector();

        String tmpPattern = strings[6];
        position = string.indexOf(tmpPattern);
        while (position < string.length() && position != -1) {
            startPositions.add(new Integer(position));
            position = string.indexOf(tmpPattern, position + tmpPattern.length());
        }

        return startPositions;
    }

    public static String getDecodedWord(String encodedWord) {
        Codec codec = null;
        int wordStart, wordEnd, pos;

        wordStart = (encodedWord.indexOf("") + 1);
        wordEnd = encodedWord.indexOf("", wordStart);
        pos = (wordEnd + 1);

        String charSetName = encodedWord.substring(wordStart, wordEnd);
        String encoding = encodedWord.substring(pos, pos + 1);

        String encodedData = encodedWord.substring(pos + 2,
                encodedWord.indexOf(strings[14], pos + 2));

        codec = CodecFactory.getCodec(encoding);

        if (codec instanceof QuotedPrintable && encodedData.contains("")) {
            char[] input = encodedData.toCharArray();
            StringBuilder decodedBuffer = new StringBuilder();
            for (char in : input) {
                if (in == '_') {
                    decodedBuffer.append(strings[5]);
                } else {
                    decodedBuffer.append(in);
                }
            }

            encodedData = decodedBuffer.toString();
        }

        try {
            byte[] bytes = null;
            if (codec != null) {
                bytes = codec.decode(encodedData.toCharArray());
            }

            return new String(bytes, Charset.forName(charSetName));
        } catch (Exception e) {
            return encodedWord;
        }
    }

    public static String decode(String string) throws UnsupportedEncodingException {
        int wordStart, wordEnd, pos;

        wordStart = string.indexOf(strings[6]);
        wordEnd = string.indexOf(strings[14], wordStart) + 2;
        try {
            // extend the word over following text up to the next whitespace
            while (!Character.isWhitespace(string.charAt(wordEnd))) {
                int previous = wordEnd;
                wordEnd = string.indexOf(strings[14], wordEnd);
                if (wordEnd == -1) {
                    wordEnd = previous;
                    break;
                }

                wordEnd = wordEnd + 2;
            }
        } catch (IndexOutOfBoundsException e) {
            // end of the string reached
        }

        String s = string.substring(wordStart, wordEnd);

        wordStart = (s.indexOf("") + 1);
        wordEnd = s.indexOf("", wordStart);
        pos = (wordEnd + 1);

        int symStart = s.indexOf(strings[14], pos + 2);

        String charSetName = s.substring(wordStart, wordEnd);
        String encoding = s.substring(pos, pos + 1);

        String encodedData = s.substring(pos + 2, symStart);
        Codec codec = CodecFactory.getCodec(encoding);

        if (codec instanceof QuotedPrintable && encodedData.indexOf("") != -1) {
            char[] input = encodedData.toCharArray();
            StringBuffer decodedBuffer = new StringBuffer();
            for (char anInput : input) { //begin iteration over symbols
                if (anInput == '_') { //replace underscores before decoding
                    decodedBuffer.append(strings[10]);
                } else {
                    decodedBuffer.append(anInput);
                }
            }
            encodedData = decodedBuffer.toString();
        }

        byte[] bytes = null;

        try {
            if (codec != null) bytes = codec.decode(encodedData.toCharArray());
        } catch (Exception e) {
            throw new UnsupportedEncodingException();
        }

        return new String(bytes, Charset.forName(charSetName));
    }

    private static final String[] strings;

    // unpacks the string table from two packed parts
    static {
        String[] table = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\b';
        int position = -1;
        int key = 87;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0002';
            position = -1;
            key = 69;
        }
        strings = table;
    }
}
