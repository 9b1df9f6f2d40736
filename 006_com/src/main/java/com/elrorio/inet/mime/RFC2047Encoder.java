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
    private static final int MAX_RFC2047_ENCODED_WORD_LENGTH = 75;

    public static String encode(String s, String charsetName,
                                int prefixLength) throws UnsupportedEncodingException {
        
        if (prefixLength >= MAX_RFC2047_ENCODED_WORD_LENGTH) {
            throw new UnsupportedEncodingException(strings[13]);
        }

        String encodedString = encodeWord(s, charsetName);
        int maxLength = MAX_RFC2047_ENCODED_WORD_LENGTH - prefixLength;
        
        boolean quotationRequired = false;
        if (charsetName.equalsIgnoreCase(strings[12]) || charsetName.equalsIgnoreCase(strings[17])) {
            quotationRequired = true;
        }
        if (encodedString.length() >= maxLength) {
            StringBuffer buffer = new StringBuffer();
            char[] chunk = s.toCharArray();

            int offset = 0;
            int limit = chunk.length;

            int subLength = 1;
            while (subLength <= (limit - offset)) {
                encodedString = encodeWord(new String(chunk, offset, subLength),
                                                  charsetName);
                if (encodedString.length() >= maxLength) {
                    subLength--;
                    encodedString = encodeWord(new String(chunk, offset,
                                                                  subLength),
                                                       charsetName);
                    offset += subLength;
                    buffer.append(encodedString);
                    if (quotationRequired) {
                        subLength = 1;
                        continue;
                    }
                    buffer.append(" ");
                    subLength = 1;
                    continue;
                }

                if (offset + subLength + 1 == chunk.length) {
                    encodedString = encodeWord(new String(chunk, offset,
                                                                subLength + 1), charsetName);
                    buffer.append(encodedString);
                    break;
                }
                subLength++;
            }
            encodedString = buffer.toString();
        } 
        return encodedString;
    }

    private static String encodeWord(String s, String charsetName)
                                             throws UnsupportedEncodingException {
        StringBuilder b = new StringBuilder();
        if (charsetName != null && !charsetName.equalsIgnoreCase(strings[0]) && 
                !charsetName.equalsIgnoreCase(strings[15])) {
            Base64 base64 = new Base64();
            b.append(strings[3]);
            b.append(charsetName);
            b.append(strings[7]);
            char encoded[] = base64.encode(s.getBytes(Charset.forName(charsetName)));
            b.append(new String(encoded));
            b.append(strings[8]);
        } else {
            b.append(s);
        }
        return b.toString();
    }

    public static String getDecodedValue(String s) {
        String result = s.replaceAll(strings[16], strings[14]);

        Vector starts = findEncodedWordStarts(s);
        Vector ends = findEncodedWordEnds(s);

        // end of the last decoded word; a following word must start after it
        int lastWordEnd = 0;

        Pattern repator0 = Pattern.compile(strings[9],
                                                                       Pattern.CASE_INSENSITIVE);
        Pattern replicator1 = Pattern.compile(strings[1],
                                                                      Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < starts.size(); i++) {
            int start = ((Integer) starts.get(i)).intValue();
            for (int n = 0; n < ends.size(); n++) {
                int end = ((Integer) ends.get(n)).intValue();
                if (end >= start && (end - start) >= 7) {
                    String word = s.substring(start, end + 2);
                    if (start >= lastWordEnd && (repator0.matcher(word).matches() || replicator1.matcher(word).matches())) {
                        lastWordEnd = end;
                        result = result.replace(word, getDecodedWord(word));
                    }
                }
            }
        }
        return result;
    }

    private static Vector findEncodedWordEnds(String s) {
        Vector ends = new Vector();

        String encodedWordEndString = strings[8];
        int encodedWordEnd = s.indexOf(encodedWordEndString);
        while (encodedWordEnd < s.length() && encodedWordEnd != -1) {
            ends.add(Integer.valueOf(encodedWordEnd));
            encodedWordEnd = s.indexOf(encodedWordEndString,
                    encodedWordEnd + encodedWordEndString.length());
        }
        return ends;
    }

    private static Vector findEncodedWordStarts(String s) {
        Vector starts = new Vector();
        String encodedWordStartString = strings[3];
        int encodedWordStart = s.indexOf(encodedWordStartString);
        while (encodedWordStart < s.length() && encodedWordStart != -1) {
            starts.add(Integer.valueOf(encodedWordStart));
            encodedWordStart = s
                    .indexOf(encodedWordStartString,
                            encodedWordStart + encodedWordStartString.length());
        }
        return starts;
    }

    public static String getDecodedWord(String value) {
        byte[] decoded = null;
        int charsetWStartIndex = value.indexOf('?') + 1;
        int charsetWEndIndex = value.indexOf('?', charsetWStartIndex);
        if (charsetWEndIndex < 0) {
            throw new IllegalArgumentException(String.format(strings[2], value));
        }
        int encWStartIndex = charsetWEndIndex + 1;
        int encodedTextStartIndex = encWStartIndex + 2;
        int encodedTextEndIndex = value.indexOf(strings[11],
                encodedTextStartIndex);
        if (encodedTextEndIndex < 0) {
            throw new IllegalArgumentException(String.format(strings[5], value));
        }
        String charsetW = value.substring(charsetWStartIndex, charsetWEndIndex);
        String encW = value.substring(encWStartIndex, encWStartIndex + 1);
        String encodedText = value
                .substring(encodedTextStartIndex, encodedTextEndIndex);

        Codec decoder = null;

        decoder = CodecFactory.getCodec(encW);
        if (decoder instanceof QuotedPrintable) {
            if (encodedText.contains("")) {
                char[] ca = encodedText.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ca.length; i++) {
                    char c = ca[i];
                    if (c == '_') {
                        sb.append(strings[10]);
                    } else {
                        sb.append(c);
                    }
                }
                encodedText = sb.toString();
            }

        }
        try {
            if (decoder != null) {
                decoded = decoder.decode(encodedText.toCharArray());
            }
            return new String(decoded, Charset.forName(charsetW));
        } catch (Exception e) {
        }
        return value;

    }

    public static String decode(String s) throws UnsupportedEncodingException {
        byte[] decoded = null;
        int ewStartIndex = s.indexOf(strings[4]);
        int ewEndIndex = s.indexOf(strings[8],
                ewStartIndex) + 2;
        try {
            // extend over directly following encoded words up to the next whitespace
            while (!Character.isWhitespace(s.charAt(ewEndIndex))) {
                int nextEndIndex = s.indexOf(strings[8], ewEndIndex);
                if (nextEndIndex == -1) {
                    break;
                }
                ewEndIndex = nextEndIndex + 2;
            }
        } catch (IndexOutOfBoundsException e) {
        }
        if (ewEndIndex < ewStartIndex) {
            throw new IllegalArgumentException(String.format(strings[5], s));
        }
        
        String ew = s.substring(ewStartIndex, ewEndIndex);
        int charsetWStartIndex = ew.indexOf('?') + 1;
        int charsetWEndIndex = ew.indexOf('?', charsetWStartIndex);
        if (charsetWEndIndex < charsetWStartIndex) {
            throw new IllegalArgumentException(String.format(strings[5], s));
        }
        int encWStartIndex = charsetWEndIndex + 1;
        int encodedTextStartIndex = encWStartIndex + 2;
        int encodedTextEndIndex = ew.indexOf(strings[8],
                encodedTextStartIndex);
        if (encodedTextEndIndex < encodedTextStartIndex) {
            throw new IllegalArgumentException(String.format(strings[5], s));
        }

        String charsetW = ew.substring(charsetWStartIndex, charsetWEndIndex);
        String encW = ew.substring(encWStartIndex, encWStartIndex + 1);
        String encodedText = ew
                .substring(encodedTextStartIndex, encodedTextEndIndex);

        Codec decoder = null;
        decoder = CodecFactory.getCodec(encW);
        if (decoder instanceof QuotedPrintable) {
            if (encodedText.indexOf(95) != -1) {
                char[] ca = encodedText.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ca.length; i++) {
                    char c = ca[i];
                    if (c == '_') {
                        sb.append(strings[6]);
                    } else {
                        sb.append(c);
                    }
                }
                encodedText = sb.toString();
            }

        }

        try {
            if (decoder != null) {
                decoded = decoder.decode(encodedText.toCharArray());
            }
        } catch (Exception e) {
            throw new UnsupportedEncodingException();
        }
        return new String(decoded, Charset.forName(charsetW));
    }
    static {
        // unpacks the string table from its packed form
        String[] decodedStrings = new String[18];
        int index = 0;
        String packed = "";
        int length = packed.length();
        int next = 8;
        int count = -1;
        int key = 117;
        boolean lastBlock = false;
        while (true) {
            count++;
            char[] chars = packed.substring(count, count + next).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decodedStrings[index++] = new String(chars).intern();
            count += next;
            if (count < length) {
                next = packed.charAt(count);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            length = packed.length();
            next = 9;
            count = -1;
            key = 73;
            lastBlock = true;
        }
        strings = decodedStrings;
    }

    private RFC2047Encoder() {
    }

    private static final String strings[];

}
