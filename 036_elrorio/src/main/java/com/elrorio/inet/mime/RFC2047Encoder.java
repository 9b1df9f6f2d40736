package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RFC2047Encoder {
    private static final String[] strings;

    // The string table is stored scrambled and restored once when the class loads.
    static {
        String[] encodedStrings = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] decodedStrings = new String[encodedStrings.length];
        for (int index = 0; index < encodedStrings.length; index++) {
            decodedStrings[index] = unscramble(encodedStrings[index]);
        }
        strings = decodedStrings;
    }

    private static String unscramble(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static String encode(String originalText, String charsetName, int beginningLength) throws UnsupportedEncodingException {
        if (beginningLength >= 75) {
            throw new UnsupportedEncodingException(strings[7]);
        }
        String encoded = encodeWord(originalText, charsetName);
        int encodedTextLength = 75 - beginningLength;
        // these charsets are written out as they are, so their chunks get no separating space
        boolean encoding = charsetName.equalsIgnoreCase(strings[9]) ||
                charsetName.equalsIgnoreCase(strings[8]);
        if (encoded.length() >= encodedTextLength) {
            StringBuffer buffer = new StringBuffer();
            char[] charArray = originalText.toCharArray();
            int initialIndex = 0;
            chunkLoop:
            while (true) {
                for (int curentLength = 1; curentLength <= charArray.length - initialIndex; ++curentLength) {
                    String subString = new String(charArray, initialIndex, curentLength);
                    String curentSubEncodedString = encodeWord(subString, charsetName);
                    if (curentSubEncodedString.length() >= encodedTextLength) {
                        String subByteString = new String(charArray, initialIndex,
                                --curentLength);
                        String encodedSubString = encodeWord(subByteString, charsetName);
                        initialIndex += curentLength;
                        buffer.append(encodedSubString);

                        if (encoding) {
                            continue chunkLoop;
                        }

                        buffer.append(" ");
                        continue chunkLoop;
                    }

                    int nextOperation = initialIndex + curentLength + 1;
                    if (nextOperation == charArray.length) {
                        subString = new String(charArray, initialIndex,
                                curentLength + 1);
                        curentSubEncodedString = encodeWord(subString, charsetName);
                        buffer.append(curentSubEncodedString);
                        return buffer.toString();
                    }
                }
            }
        }
        return encoded;
    }

    private static String encodeWord(String string, String charset) throws UnsupportedEncodingException {
        StringBuffer decodedStringBuffer = new StringBuffer();
        if ((charset != null)
                && (!charset.equalsIgnoreCase(strings[8]))
                && (!charset.equalsIgnoreCase(strings[9]))) {

            Base64 base64Encoder = new Base64();
            decodedStringBuffer.append(strings[6]);
            decodedStringBuffer.append(charset);
            decodedStringBuffer.append(strings[10]);

            char[] encodedByte = base64Encoder.encode(string.getBytes(charset));

            decodedStringBuffer.append(new String(encodedByte));
            decodedStringBuffer.append(strings[5]);
        } else {
            decodedStringBuffer.append(string);
        }

        return decodedStringBuffer.toString();
    }

    public static String getDecodedValue(String string) {
        String replacedIncorectValues = new String(string.replaceAll(strings[2],
                strings[1]));
        Vector beginings = findStartIndices(string);
        Vector ends = findEndIndices(string);

        int encodedNodePosition = 0;
        Pattern encodedWordPattern = Pattern.compile(strings[3], 2);
        Pattern otherEncodedWordPattern = Pattern.compile(strings[0], 2);
        int beginingCount = beginings.size();

        for (int objectCount = 0;
             objectCount < beginingCount;
             objectCount++ ) {
            int beginning = ((Integer) beginings.get(objectCount)).intValue();
            int endingsCount = ends.size();

            for (int end = 0; end < endingsCount; end++) {
                int ending = ((Integer) ends.get(end)).intValue();

                if (ending < beginning)
                    continue;


                if (ending - beginning < 7) {
                    continue;
                }


                String substring = string.substring(beginning, ending + 2);


                if (beginning >= encodedNodePosition) {

                    Matcher encodedWordMatcher = encodedWordPattern.matcher(substring);
                    Matcher otherEncodedWordMatcher = otherEncodedWordPattern.matcher(substring);

                    if ((encodedWordMatcher.matches()) || (otherEncodedWordMatcher.matches())) {
                        encodedNodePosition = ending;
                        String decodedStr = getDecodedWord(substring);
                        replacedIncorectValues = replacedIncorectValues.replace(substring, decodedStr);
                    }

                }
            }
        }

        return replacedIncorectValues;
    }

    private static Vector findEndIndices(String string) {
        String endMarker = strings[5];
        Vector ends = new Vector();

        int index = string.indexOf(endMarker);
        while (index < string.length()) {
            if (index == -1) {
                break;
            }
            ends.add(new Integer(index));
            index = string.indexOf(endMarker, index + endMarker.length());
        }

        return ends;
    }

    private static Vector findStartIndices(String string) {
        String startMarker = strings[6];
        Vector beginings = new Vector();

        int index = string.indexOf(startMarker);
        while (index < string.length()) {
            if (index == -1) {
                break;
            }
            beginings.add(new Integer(index));
            index = string.indexOf(startMarker, index + startMarker.length());
        }
        return beginings;
    }

    public static String getDecodedWord(String string) {
        byte[] decodedByte = null;
        int charsetDelIndex = string.indexOf("") + 1;
        int charsetEndDelIndex = string.indexOf("", charsetDelIndex);
        int codeMethodStartIndex = charsetEndDelIndex + 1;
        int codeMethodEndIndex = codeMethodStartIndex + 2;
        int encDataEndIndex = string.indexOf(strings[5],
                codeMethodEndIndex);
        String charsetName = string.substring(charsetDelIndex,
                charsetEndDelIndex);
        String codeMethodName = string.substring(codeMethodStartIndex,
                codeMethodStartIndex + 1);
        String encodedByte = string.substring(codeMethodEndIndex,
                encDataEndIndex);

        Codec decoder = CodecFactory.getCodec(codeMethodName);

        if ((decoder instanceof QuotedPrintable) && (encodedByte.indexOf("") != -1)) {
            char[] byteValue = encodedByte.toCharArray();
            StringBuffer newDataString = new StringBuffer();

            for (int counter = 0; counter < byteValue.length; ++counter) {
                char byteChar = byteValue[counter];

                if (byteChar == '_') {
                    newDataString.append(strings[4]);
                } else {
                    newDataString.append(byteChar);
                }
            }

            encodedByte = newDataString.toString();
        }

        if (decoder != null) {
            try {
                decodedByte = decoder.decode(encodedByte.toCharArray());
            } catch (Exception decoderDecodeException) {
                return string;
            }

        }

        try {
            return new String(decodedByte, charsetName);
        } catch (Exception charsetDecodeException) {
            return string;
        }

    }

    public static String decode(String string) throws UnsupportedEncodingException {
        byte[] decodedByte = null;
        int startIndex = string.indexOf(strings[6]);
        int indexEnd = string.indexOf(strings[5], startIndex) + 2;
        try {

            while (true) {
                int nIndex = indexEnd;


                if (Character.isWhitespace(string.charAt(indexEnd))) {
                    break;
                }
                indexEnd = string.indexOf(strings[5], indexEnd);


                if (indexEnd == -1) {
                    indexEnd = nIndex;
                    break;
                } else {
                    indexEnd += 2;

                }
            }


        } catch (IndexOutOfBoundsException e) {
            // end of input reached; the last found end index is used
        }

        string = string.substring(startIndex, indexEnd);
        int charsetDelIndex = string.indexOf("") + 1;
        int charsetEndDelIndex = string.indexOf("", charsetDelIndex);
        int codeMethodStartIndex = charsetEndDelIndex + 1;
        int codeMethodEndIndex = codeMethodStartIndex + 2;
        int encDataEndIndex = string.indexOf(strings[5],
                codeMethodEndIndex);
        String charsetName = string.substring(charsetDelIndex,
                charsetEndDelIndex);
        String codeMethodName = string.substring(codeMethodStartIndex,
                codeMethodStartIndex + 1);
        String encodedByte = string.substring(codeMethodEndIndex,
                encDataEndIndex);


        Codec decoder = CodecFactory.getCodec(codeMethodName);



        if ((decoder instanceof QuotedPrintable) && (encodedByte.indexOf("") != -1)) {
            char[] byteValue = encodedByte.toCharArray();
            StringBuffer newDataString = new StringBuffer();

            for (int counter = 0; counter < byteValue.length; ++counter) {
                char byteChar = byteValue[counter];

                if (byteChar == '_') {
                    newDataString.append(strings[4]);
                } else {
                    newDataString.append(byteChar);
                }
            }

            encodedByte = newDataString.toString();
        }

        if (decoder != null) {
            try {
                decodedByte = decoder.decode(encodedByte.toCharArray());
            } catch (Exception decoderDecodeException) {
                throw new UnsupportedEncodingException();
            }

        }

        return new String(decodedByte, charsetName);
    }

    private RFC2047Encoder() {}
}
