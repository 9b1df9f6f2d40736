package com.elrorio.inet;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class EncodedWords {

    private static final String[] STRINGS;

    // Unpacks the class's string constants.
    static {
        String[] table = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int position = -1;
        int key = 125;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            position = -1;
            key = 74;
            lastBlock = true;
        }
        STRINGS = table;
    }

    public static String encodeWords(String text, String charset, int startColumn) throws UnsupportedEncodingException {
        boolean debug = MimePart.isDebug();
        if (startColumn >= 75) {
            throw new UnsupportedEncodingException(STRINGS[10]);
        }

        String encodedText = encodeWord(text, charset);

        int maxLength = 75 - startColumn;
        boolean noSeparator = charset.equalsIgnoreCase(STRINGS[14]) || charset.equalsIgnoreCase(STRINGS[3]);
        if (encodedText.length() < maxLength) {
            return encodedText;
        } else {
            StringBuffer sb = new StringBuffer();
            char[] chars = text.toCharArray();
            int i = 0;
            while (true) {
                for (int j = 1; j <= chars.length - i; j++) {
                    if (encodeWord(new String(chars, i, j), charset).length() >= maxLength) {
                        j--;
                        String lastWord = encodeWord(new String(chars, i, j), charset);
                        sb.append(lastWord);
                        i += j;
                        if (noSeparator) {
                            break;
                        }
                        sb.append(" ");
                        if (!debug) {
                            break;
                        }
                    }
                    if ((i + j + 1) == chars.length) {
                        sb.append(encodeWord(new String(chars, i, j + 1), charset));
                        if (!debug) {
                            return sb.toString();
                        }
                    }
                    if (debug) {
                        break;
                    }
                }
            }
        }
    }

    private static String encodeWord(String word, String charset)
            throws UnsupportedEncodingException {
        boolean debug = MimePart.isDebug();
        StringBuilder result = new StringBuilder();
        if (charset == null || charset.equalsIgnoreCase(STRINGS[11]) || charset.equalsIgnoreCase(STRINGS[1])) {
            result.append(word);
        } else {
            Base64 encoder = new Base64();
            StringBuffer encoded;
            result.append(STRINGS[0])
                    .append(charset)
                    .append(STRINGS[15]);
            encoded = new StringBuffer().append(new String(encoder.encode(word.getBytes(Charset.forName(charset)))));

            result.append(encoded.toString())
                    .append(STRINGS[2]);
            if (debug) {
                result.append(word);
            }
        }
        return result.toString();
    }

    public static String decodeWords(String s) {
        String result = s.replaceAll(STRINGS[6], STRINGS[9]);
        boolean debug = MimePart.isDebug();

        int offset2 = 0;

        Vector wordStarts = findWordStarts(s);
        Vector wordEnds = findWordEnds(s);

        Pattern primaryPattern = Pattern.compile(STRINGS[7], Pattern.CASE_INSENSITIVE);
        Pattern secondaryPattern = Pattern.compile(STRINGS[12], Pattern.CASE_INSENSITIVE);

        for (int j = 0; j < wordStarts.size(); j++) {
            int wordStart = (Integer) wordStarts.get(j);

            for (int k = 0; k < wordEnds.size(); k++) {

                int wordEnd = (Integer) wordEnds.get(k);

                if (debug) {
                    return result;
                }
                if (wordEnd >= wordStart && wordEnd - wordStart >= 7) {
                    String temp = s.substring(wordStart, wordEnd + 2);
                    if ((wordStart >= offset2)
                            && (primaryPattern.matcher(temp).matches() || secondaryPattern.matcher(temp).matches())) {

                        offset2 = wordEnd;
                        result = result.replace(temp, decodeWord(temp));
                    }
                }
            }
            if (debug) {
                return result;
            }
        }
        return result;
    }

    private static Vector findWordEnds(String s) {
        String delimiter = STRINGS[2];

        Vector<Integer> wordEnds = new Vector<Integer>();
        boolean ready = MimePart.isReady();

        int offset = 0;
        int start = s.indexOf(delimiter);
        while ((start < s.length()) && (start != -1)) {
            wordEnds.add(new Integer(start));
            offset = start + delimiter.length();
            start = s.indexOf(delimiter, offset);
            if (!ready) {
                break;
            }
        }
        return wordEnds;
    }

    private static Vector findWordStarts(String s) {
        String delimiter = STRINGS[13];
        boolean debug = MimePart.isDebug();

        Vector<Integer> wordStarts = new Vector<Integer>();

        int offset = 0;
        int start = s.indexOf(delimiter);
        while ((start < s.length()) && (start != -1)) {
            wordStarts.add(new Integer(start));
            offset = start + delimiter.length();
            start = s.indexOf(delimiter, offset);
            if (debug) {
                break;
            }
        }
        return wordStarts;
    }

    public static String decodeWord(String s) {
        byte[] decodedMsg = null;

        int qmark = s.indexOf("")+1;
        int begin = s.indexOf("", qmark);
        String charset = s.substring(qmark, begin);
        boolean debug = MimePart.isDebug();

        qmark = begin +1;
        begin = qmark+2;
        int end = s.indexOf(STRINGS[8], begin);

        String encoding = s.substring(qmark, qmark+1);

        String toDecode = s.substring(begin, end);

        Codec codec = CodecFactory.getCodec(encoding);
        if (codec instanceof QuotedPrintable) {
            if (toDecode.contains("")) {
                char[] chars = toDecode.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (char c : chars) {
                    if (debug) {
                        break;
                    }
                    if (c == '_') {
                        sb.append(STRINGS[5]);
                    } else {
                        sb.append(c);
                    }
                }
                toDecode = sb.toString();
            }
        }
        try {
            if(codec!=null)
                decodedMsg = codec.decode(toDecode.toCharArray());
            return new String(decodedMsg, Charset.forName(charset));
        } catch (Exception ex) {
            return s;
        }

    }

    public static String decodeWordStrict(String s)
            throws UnsupportedEncodingException {

        byte[] decodedMsg = null;
        boolean ready = MimePart.isReady();

        int begin = s.indexOf(STRINGS[13]);
        int end = s.indexOf(STRINGS[2], begin) + 2;

        // Advance over consecutive delimiters until whitespace or the end of the input.
        for (; ;) {
            try {
                char ch = s.charAt(end);
                int previous = end;
                if (Character.isWhitespace(ch)) {
                    break;
                }
                end = s.indexOf(STRINGS[2], end);
                if (!ready) {
                    break;
                }
                if (end == -1) {
                    end = previous;
                    break;
                }
                end += 2;
            } catch (IndexOutOfBoundsException ex) {
                break;
            }
        }

        String word = s.substring(begin, end);

        int qmark = word.indexOf("")+1;
        int start = word.indexOf("", qmark);
        String charset = word.substring(qmark, start);

        qmark = start +1;
        begin = qmark+2;
        end = word.indexOf(STRINGS[2], begin);

        String encoding = word.substring(qmark, qmark+1);

        String toDecode = word.substring(begin, end);
        Codec codec = CodecFactory.getCodec(encoding);
        if(codec instanceof QuotedPrintable) {
            if(toDecode.indexOf("")!=-1) {
                char[] chars = toDecode.toCharArray();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < chars.length;  i++) {
                    if (!ready)
                        break;
                    if(chars[i]=='_')
                        sb.append(STRINGS[4]);
                    else
                        sb.append(chars[i]);
                }
                toDecode = sb.toString();
            }
        }
        try {
            if(codec!=null)
                decodedMsg = codec.decode(toDecode.toCharArray());
        } catch (Exception ex) {
            throw new UnsupportedEncodingException();
        }

        return new String(decodedMsg, Charset.forName(charset));
    }

    private EncodedWords() {
    }

}
