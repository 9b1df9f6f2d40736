package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class EncodedWordCodec {

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };

    public static String wrapText(String aStr, String charset, int headerLength)
            throws UnsupportedEncodingException {

        if (headerLength >= 75) {
            throw new UnsupportedEncodingException(strings[5]);
        }

        String s = encodeWord(aStr, charset);
        int max = 75 - headerLength;
        boolean whitespaceNeeded =
                (charset.equalsIgnoreCase(strings[3]) || charset
                        .equalsIgnoreCase(strings[1]));

        if (s.length() >= max) {
            StringBuffer tempStr = new StringBuffer();
            char[] stringTemp = aStr.toCharArray();
            int i = 0;

            // Splits the text into encoded chunks that each fit into the remaining header width
            while (true) {
                int endPoint = 1;
                while (endPoint <= stringTemp.length - i) {
                    if (encodeWord(new String(stringTemp, i, endPoint), charset).length() >= max) {
                        --endPoint;
                        String tempHeader = encodeWord(new String(stringTemp, i, endPoint), charset);

                        i += endPoint;
                        tempStr.append(tempHeader);

                        if (whitespaceNeeded) {
                            break;
                        }

                        tempStr.append(" ");

                        if (!MimeMessage.skipFlag) {
                            break;
                        }
                    }

                    if (i + endPoint + 1 == stringTemp.length) {
                        tempStr.append(encodeWord(new String(stringTemp, i, endPoint + 1), charset));
                        if (!MimeMessage.skipFlag) {
                            return tempStr.toString();
                        }
                    }
                    ++endPoint;
                    if (MimeMessage.skipFlag) {
                        break;
                    }
                }
            }
        }
        return s;
    }

    private static String encodeWord(String aWord, String charSet)
            throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        if (charSet != null && !charSet.equalsIgnoreCase(strings[1])
                && !charSet.equalsIgnoreCase(strings[3])) {
            com.elrorio.inet.util.Base64 aDecoder = new com.elrorio.inet.util.Base64();
            stringBuilder.append(strings[4]);
            stringBuilder.append(charSet);
            stringBuilder.append(strings[0]);
            char[] encoded = aDecoder.encode(aWord.getBytes(Charset.forName
                    (charSet)));
            stringBuilder.append(new String(encoded));
            stringBuilder.append(strings[2]);

            if (MimeMessage.skipFlag) {
                stringBuilder.append(aWord);
            }
        } else {
            stringBuilder.append(aWord);
        }
        return stringBuilder.toString();
    }

    public static String decodeHeader(String aHeaderValue) {
        String decodedHeader;
        int lastEnd = 0;

        decodedHeader = aHeaderValue.replaceAll(strings[9]
                , strings[7]);

        Vector startVector = findStartMarkers(aHeaderValue);
        Vector endVector = findEndMarkers(aHeaderValue);
        Pattern srcPattern = Pattern.compile(strings[8],
                Pattern.CASE_INSENSITIVE);
        Pattern srcPattern2 = Pattern.compile(strings[10],
                Pattern.CASE_INSENSITIVE);

        for (int i = 0; i < startVector.size(); ++i) {
            int firstPos = ((Integer) (startVector
                    .get(i))).intValue();

            for (int j = 0; j < endVector.size(); ++j) {
                int aPos = ((Integer) (endVector
                        .get(j))).intValue();
                if (aPos >= firstPos && aPos - firstPos >= 7) {
                    String encodedText = aHeaderValue.substring
                            (firstPos, aPos + 2);

                    if (firstPos >= lastEnd
                            && (srcPattern.matcher
                            (encodedText).matches() || srcPattern2
                            .matcher(encodedText).matches
                                    ())) {
                        String word = decodeWord(encodedText);
                        lastEnd = aPos;
                        decodedHeader = decodedHeader.replace(encodedText, word);
                    }
                }

                if (MimeMessage.skipFlag) {
                    return (decodedHeader);
                }
            }

            if (MimeMessage.skipFlag) {
                return (decodedHeader);
            }
        }

        return decodedHeader;
    }

    private static Vector findEndMarkers(String aHeader) {
        int start;
        String targetLine = strings[2];
        Vector positions = new Vector();
        start = aHeader.indexOf(targetLine);

        do {
            if (start < aHeader.length() && start != -1) {
                positions.add(new Integer(start));
                start = aHeader.indexOf(targetLine,
                        start + targetLine.length());
            } else {
                return positions;
            }

            if (MimeMessage.skipFlag) {
                break;
            }
        }
        while (!MimeMessage.skipFlag);

        return positions;
    }

    private static Vector findStartMarkers(String aHeader) {
        int start;
        String targetLine = strings[4];
        Vector positions = new Vector();
        start = aHeader.indexOf(targetLine);

        do {
            if (start < aHeader.length() && start != -1) {
                positions.add(new Integer(start));
                start = aHeader.indexOf(targetLine,
                        start + targetLine.length());
            } else {
                return positions;
            }
            if (MimeMessage.skipFlag) {
                break;
            }

        }
        while (!MimeMessage.skipFlag);

        return positions;
    }

    public static String decodeWord(String encodedWord) {
        String decodeWordFinal = encodedWord;
        byte[] dataComplete = null;
        int startCharsetPos = encodedWord.indexOf("") + 1;
        int endCharsetPos = encodedWord.indexOf("",
                startCharsetPos);
        int encodeTypePos = endCharsetPos + 1;
        int dataStartPos = encodeTypePos + 2;
        int dataEndPos = encodedWord.indexOf(strings[2],
                dataStartPos);
        String charSet = encodedWord.substring(startCharsetPos,
                endCharsetPos);
        String encodingType = encodedWord.substring(encodeTypePos,
                encodeTypePos + 1);
        String dataValue = encodedWord.substring(dataStartPos, dataEndPos);
        CharByteCodec decoder = ProtocolFactory2.forName(encodingType);
        if (decoder instanceof QuotedPrintableCodec && dataValue.contains("")) {
            char[] chars = dataValue.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                char character = chars[i];
                if (character == '_') {
                    stringBuilder.append(strings[6]);
                    if (MimeMessage.skipFlag) {
                        stringBuilder.append(character);
                    }
                } else {
                    stringBuilder.append(character);
                }

                if (MimeMessage.skipFlag) {
                    break;
                }
            }

            dataValue = stringBuilder.toString();
        }

        if (decoder != null) {
            try {
                dataComplete = decoder.decode(
                        dataValue.toCharArray());
            } catch (Exception e) {
                return decodeWordFinal;
            }
        }

        try {
            decodeWordFinal = new String(dataComplete, Charset.forName
                    (charSet));
        } catch (Exception e) {
        }

        return decodeWordFinal;
    }

    public static String decodeWordStrict(String encodedWord) throws UnsupportedEncodingException {
        byte[] dataComplete = null;
        int sChar = encodedWord.indexOf(strings[4]);
        int eChar = encodedWord.indexOf(strings[2],
                sChar) + 2;

        // Extends the end position over adjacent encoded words until whitespace or the end of the text
        while (true) {
            char aChar;
            try {
                aChar = encodedWord.charAt(eChar);
            } catch (IndexOutOfBoundsException e) {
                break;
            }

            int previousEnd = eChar;
            if (!Character.isWhitespace(aChar)) {
                eChar = encodedWord.indexOf(strings[2
                        ], eChar);
                if (eChar == -1) {
                    eChar = previousEnd;
                    if (!MimeMessage.skipFlag) {
                        break;
                    }
                    Message.flag = !Message.flag;
                }

                eChar += 2;
                if (!MimeMessage.skipFlag) {
                    continue;
                }
            }

            if (!MimeMessage.skipFlag) {
                break;
            }
        }

        encodedWord = encodedWord.substring(sChar, eChar);
        int encodedWordlen = encodedWord.indexOf("") + 1;
        int posCentral = encodedWord.indexOf(""
                , encodedWordlen);
        int posCentralFinal = posCentral + 1;
        int dataStart = posCentralFinal + 2;
        int posFinal = encodedWord.indexOf(strings[2], dataStart);
        String charSet = encodedWord.substring(encodedWordlen,
                posCentral);
        String encodingType = encodedWord.substring(posCentralFinal,
                posCentralFinal + 1);
        String dataValue = encodedWord.substring(dataStart, posFinal);
        CharByteCodec decoder = ProtocolFactory2.forName(encodingType);

        if (decoder instanceof QuotedPrintableCodec && dataValue.indexOf("") != -1) {
            char[] chars = dataValue.toCharArray();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                char character = chars[i];
                if (character == '_') {
                    stringBuffer.append(strings[6]);
                    if (MimeMessage.skipFlag) {
                        stringBuffer.append(character);
                    }
                } else {
                    stringBuffer.append(character);
                }

                if (MimeMessage.skipFlag) {
                    break;
                }
            }
            dataValue = stringBuffer.toString();
        }

        if (decoder != null) {
            try {
                dataComplete = decoder.decode(
                        dataValue.toCharArray());
            } catch (Exception e) {
                throw new UnsupportedEncodingException();
            }
        }

        String decodeWordFinal = new String(dataComplete,
                Charset.forName(charSet));
        return decodeWordFinal;
    }

    private EncodedWordCodec() {
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x6e);
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int and = i % 5;
            int xor;
            switch (and) {
                case 0:
                    xor = 72;
                    break;
                case 1:
                    xor = 78;
                    break;
                case 2:
                    xor = 94;
                    break;
                case 3:
                    xor = 6;
                    break;
                default:
                    xor = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

}
