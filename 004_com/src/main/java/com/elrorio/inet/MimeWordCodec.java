package com.elrorio.inet;

import com.elrorio.inet.Message;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class MimeWordCodec {
    private static final String[] str = {MimeWordCodec.decrypt(MimeWordCodec.toChars("")), MimeWordCodec.decrypt(MimeWordCodec.toChars("")),
            MimeWordCodec.decrypt(MimeWordCodec.toChars("")), MimeWordCodec.decrypt(MimeWordCodec.toChars("")),
            MimeWordCodec.decrypt(MimeWordCodec.toChars("")), MimeWordCodec.decrypt(MimeWordCodec.toChars("")),
            MimeWordCodec.decrypt(MimeWordCodec.toChars("")), MimeWordCodec.decrypt(MimeWordCodec.toChars("")),
            MimeWordCodec.decrypt(MimeWordCodec.toChars("")), MimeWordCodec.decrypt(MimeWordCodec.toChars("")),
            MimeWordCodec.decrypt(MimeWordCodec.toChars(""))};

    public static String encodeFolded(String data, String charset, int fromIndex) throws UnsupportedEncodingException {
        boolean bln = MimeMessage.skipFlag;
        if (fromIndex >= 75) {
            throw new UnsupportedEncodingException(str[10]);
        }
        String result = MimeWordCodec.encodeWord(data, charset);
        int maxLen = 75 - fromIndex;
        boolean bl = charset.equalsIgnoreCase(str[1]) || charset.equalsIgnoreCase(str[2]);
        if (result.length() >= maxLen) {
            StringBuffer tempStr = new StringBuffer();
            char[] tempCharStr = data.toCharArray();
            int start = 0;
            while (true) {
                int i = 1;
                while (i <= tempCharStr.length - start) {
                    if (MimeWordCodec.encodeWord(new String(tempCharStr, start, i), charset).length() >= maxLen) {
                        String line = MimeWordCodec.encodeWord(new String(tempCharStr, start, --i), charset);
                        start += i;
                        tempStr.append(line);
                        if (bl) {
                            break;
                        }
                        tempStr.append(" ");
                        if (!bln) break;
                    }
                    if (start + i + 1 == tempCharStr.length) {
                        String line = MimeWordCodec.encodeWord(new String(tempCharStr, start, i + 1), charset);
                        tempStr.append(line);
                        if (!bln) return tempStr.toString();
                    }
                    ++i;
                    if (bln) break;
                }
            }
        }
        return result;
    }

    private static String encodeWord(String data, String charsetName) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (charsetName == null || charsetName.equalsIgnoreCase(str[2]) || charsetName.equalsIgnoreCase(str[1])) {
            sb.append(data);
        } else {
            char[] encryptedString;
            Base64Codec encoder = new Base64Codec();
            sb.append(str[0]);
            sb.append(charsetName);
            sb.append(str[3]);
            sb.append(new String(encryptedString = encoder.convertToChars(data.getBytes(Charset.forName(charsetName)))));
            sb.append(str[4]);
            if (MimeMessage.skipFlag) {
                sb.append(data);
            }
        }
        return sb.toString();
    }

    public static String decodeAll(String data) {
        boolean bl = MimeMessage.skipFlag;
        String decoded = data.replaceAll(str[9], str[6]);
        Vector starts = MimeWordCodec.findWordStarts(data);
        Vector ends = MimeWordCodec.findWordEnds(data);
        int counter = 0;
        Pattern wordPattern = Pattern.compile(str[8], 2);
        Pattern otherWordPattern = Pattern.compile(str[7], 2);
        int wstart = 0;
        while (wstart < starts.size()) {
            int start = (Integer)starts.get(wstart);
            int i = 0;
            while (i < ends.size()) {
                int end = (Integer)ends.get(i);
                if (end >= start && end - start >= 7) {
                    String word = data.substring(start, end + 2);
                    if (start >= counter && (wordPattern.matcher(word).matches() || otherWordPattern.matcher(word).matches())) {
                        counter = end;
                        decoded = decoded.replace(word, MimeWordCodec.decodeWord(word));
                    }
                }
                ++i;
                if (bl) break;
            }
            ++wstart;
            if (bl) return decoded;
        }
        return decoded;
    }

    private static Vector findWordEnds(String data) {
        boolean bl = MimeMessage.skipFlag;
        String match = str[4];
        Vector vec = new Vector();
        int startIndex = data.indexOf(match);
        while (startIndex < data.length() && startIndex != -1) {
            vec.add(new Integer(startIndex));
            startIndex = data.indexOf(match, startIndex + match.length());
            if (!bl) continue;
            return vec;
        }
        return vec;
    }

    private static Vector findWordStarts(String data) {
        boolean bl = MimeMessage.skipFlag;
        String match = str[0];
        Vector vec = new Vector();
        int startIndex = data.indexOf(match);
        while (startIndex < data.length() && startIndex != -1) {
            vec.add(new Integer(startIndex));
            startIndex = data.indexOf(match, startIndex + match.length());
            if (!bl) continue;
            return vec;
        }
        return vec;
    }

    public static String decodeWord(String data) {
        boolean bl = MimeMessage.skipFlag;
        byte[] result = null;
        int firstQuestion = data.indexOf("") + 1;
        int test = firstQuestion;
        int charsetEnd = data.indexOf("", test);
        int encodingTypePos = charsetEnd + 1;
        int encodedTextPos = encodingTypePos + 2;
        int wordEnd = data.indexOf(str[4], encodedTextPos);
        String charset = data.substring(firstQuestion, charsetEnd);
        String encodingType = data.substring(encodingTypePos, encodingTypePos + 1);
        String encodedText = data.substring(encodedTextPos, wordEnd);
        ByteCharCodec decoder = ProtocolFactory.createByName(encodingType);
        if (decoder instanceof QEncodingDecoder && encodedText.contains("")) {
            char[] tmpArray = encodedText.toCharArray();
            StringBuilder tmpSb = new StringBuilder();
            int i = 0;
            do {
                if (i >= tmpArray.length) {
                    encodedText = tmpSb.toString();
                    break;
                }
                char c = tmpArray[i];
                if (c == '_') {
                    tmpSb.append(str[5]);
                    if (bl) {
                        tmpSb.append(c);
                    }
                } else {
                    tmpSb.append(c);
                }
                ++i;
            } while (!bl);
            encodedText = tmpSb.toString();
        }
        if (decoder != null) {
            try {
                result = decoder.convertToBytes(encodedText.toCharArray());
            }
            catch (Exception ex) {
                return data;
            }
        }
        try {
            return new String(result, Charset.forName(charset));
        }
        catch (Exception ex) {
            return data;
        }
    }

    public static String decodeEncoded(String data) throws UnsupportedEncodingException {
        boolean bl = MimeMessage.skipFlag;
        byte[] result = null;
        int wordStart = data.indexOf(str[0]);
        int wordEnd = data.indexOf(str[4], wordStart) + 2;
        // Extend the word across adjacent encoded words until whitespace follows
        while (true) {
            try {
                char nextChar = data.charAt(wordEnd);
                int previousEnd = wordEnd;
                if (!Character.isWhitespace(nextChar)) {
                    wordEnd = data.indexOf(str[4], wordEnd);
                    if (wordEnd == -1) {
                        wordEnd = previousEnd;
                        if (!bl) break;
                        Message.enabled = !Message.enabled;
                    }
                    wordEnd += 2;
                    if (!bl) continue;
                }
            }
            catch (IndexOutOfBoundsException ex) {
                break;
            }
            if (!bl) break;
        }
        String word = data.substring(wordStart, wordEnd);
        int firstQuestion = word.indexOf("") + 1;
        int charsetEnd = word.indexOf("", firstQuestion);
        int encodingTypePos = charsetEnd + 1;
        int encodedTextPos = encodingTypePos + 2;
        int encodedTextEnd = word.indexOf(str[4], encodedTextPos);
        String charset = word.substring(firstQuestion, charsetEnd);
        String encodingType = word.substring(encodingTypePos, encodingTypePos + 1);
        String encodedText = word.substring(encodedTextPos, encodedTextEnd);
        ByteCharCodec decoder = ProtocolFactory.createByName(encodingType);
        if (decoder instanceof QEncodingDecoder && encodedText.indexOf("") != -1) {
            char[] tmpArray = encodedText.toCharArray();
            StringBuffer tmpSb = new StringBuffer();
            int i = 0;
            do {
                if (i >= tmpArray.length) {
                    encodedText = tmpSb.toString();
                    break;
                }
                char c = tmpArray[i];
                if (c == '_') {
                    tmpSb.append(str[5]);
                    if (bl) {
                        tmpSb.append(c);
                    }
                } else {
                    tmpSb.append(c);
                }
                ++i;
            } while (!bl);
            encodedText = tmpSb.toString();
        }
        if (decoder != null) {
            try {
                result = decoder.convertToBytes(encodedText.toCharArray());
            }
            catch (Exception ex) {
                throw new UnsupportedEncodingException();
            }
        }
        return new String(result, Charset.forName(charset));
    }

    private MimeWordCodec() {
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
