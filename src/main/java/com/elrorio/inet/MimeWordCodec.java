package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Encode and decode RFC-2047 strings.
 */
public class MimeWordCodec {

    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = unpack("", 3, 33, decoded, 0);
        unpack("", 6, 41, decoded, count);
        strings = decoded;
    }

    /**
     * Splits a packed literal into length-prefixed segments, unmasks each one
     * and stores it in <code>target</code> starting at <code>index</code>.
     *
     * @return the index after the last stored segment
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int[] xorTable = {23, 10, 59, 12, 52, 65, 116};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ xorTable[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private MimeWordCodec() {
    }

    /**
     * Encodes a string in RFC-2047 format. The string is assumed to be of the
     * specify character set.<br>
     * <br>
     * Lines encoded with this method will not exceed the RFC-2047 specification
     * of 75 characters or less. In order to accomplish this, the string is
     * first encoded and then, if it is too long, is broken into several smaller
     * strings, each of which is encoded by itself.
     * 
     * @param str the source string
     * @param charCode the character set of the source string
     * @param headerLengthUsed the number of characters used by the RFC-822
     *        header (eg, "Subject: ")
     * @return the encoded string
     */
    public static String encodeWords(String str, String charCode,
            int headerLengthUsed) throws UnsupportedEncodingException {
        if (headerLengthUsed >= 75) {
            throw new UnsupportedEncodingException(MimeWordCodec.strings[9]);
        }
        String result = encodeWord(str, charCode);

        int maxLength = 75 - headerLengthUsed;
        boolean eolAllowed = (charCode
                .equalsIgnoreCase(MimeWordCodec.strings[7])) || (charCode
                        .equalsIgnoreCase(MimeWordCodec.strings[5]));

        if (result.length() >= maxLength) {
            StringBuffer buffer = new StringBuffer();
            char[] str_array = str.toCharArray();
            int start = 0;
            while (true) {
                int count = 1;
                while (count <= str_array.length - start) {
                    if (encodeWord(new String(str_array, start, count), charCode)
                            .length() >= maxLength) {
                        // the previous, shorter chunk still fitted
                        count--;
                        String chunk = encodeWord(new String(str_array, start, count), charCode);
                        start += count;
                        buffer.append(chunk);
                        if (!eolAllowed) {
                            buffer.append(" ");
                        }
                        break;
                    }
                    if (start + count + 1 == str_array.length) {
                        buffer.append(encodeWord(new String(str_array, start, count + 1), charCode));
                        return buffer.toString();
                    }
                    count++;
                }
            }
        }
        return result;
    }

    private static String encodeWord(String str, String charCode)
            throws UnsupportedEncodingException {
        StringBuilder buf = new StringBuilder();
        if ((charCode == null) || (charCode
                .equalsIgnoreCase(MimeWordCodec.strings[8])) || (charCode
                        .equalsIgnoreCase(MimeWordCodec.strings[1]))) {
            buf.append(str);
        }
        else {
            Base64 base64 = new Base64();

            buf.append(MimeWordCodec.strings[10]);
            buf.append(charCode);
            buf.append(MimeWordCodec.strings[0]);

            buf.append(new String(base64.encode(str.getBytes(Charset
                    .forName(charCode)))));
            buf.append(MimeWordCodec.strings[13]);
        }
        return buf.toString();
    }

    /**
     * Decodes any RFC-2047 character strings in <code>src</code>.
     * 
     * @param src the RFC-2047 string
     * @return the decoded string
     */
    public static String decodeWords(String src) {
        String result = src.replaceAll(MimeWordCodec.strings[3], MimeWordCodec.strings[16]);
        Vector wordStarts = findWordStarts(src);
        Vector wordEnds = findWordEnds(src);

        int lastEnd = 0;
        Pattern encodedPattern = Pattern.compile(MimeWordCodec.strings[4], 2);
        Pattern alternatePattern = Pattern.compile(MimeWordCodec.strings[2], 2);

        for (int h = 0; h < wordStarts.size(); h++) {
            int start = ((Integer) wordStarts.get(h)).intValue();
            for (int j = 0; j < wordEnds.size(); j++) {
                int i = ((Integer) wordEnds.get(j)).intValue();
                if ((i >= start) && (i - start >= 7)) {
                    String word = src.substring(start, i + 2);
                    if ((start >= lastEnd) && ((encodedPattern.matcher(word).matches())
                            || (alternatePattern.matcher(word).matches()))) {
                        lastEnd = i;
                        result = result.replace(word, decodeWord(word));
                    }
                }
            }
        }
        return result;
    }

    private static Vector findWordEnds(String src)
    {
        String delims = MimeWordCodec.strings[15];
        Vector end = new Vector<>();
        int w = src.indexOf(delims);
        while ((w < src.length()) && (w != -1)) {
            end.add(Integer.valueOf(w));
            w = src.indexOf(delims, w + delims.length());
        }

        return end;
    }

    private static Vector findWordStarts(String src)
    {
        String delims = MimeWordCodec.strings[10];
        Vector end = new Vector<>();
        int w = src.indexOf(delims);
        while ((w < src.length()) && (w != -1)) {
            end.add(Integer.valueOf(w));
            w = src.indexOf(delims, w + delims.length());
        }

        return end;
    }

    /**
     * Decodes a RFC-2047 encoded word.
     * 
     * @param word the encoded word. No embedded RFC-2047 encoded words should
     *        be included.
     * @return the word with RFC-2047 characters substituted, or the word
     *         itself if it cannot be decoded.
     */
    public static String decodeWord(String word) {
        int j = word.indexOf('?') + 1;
        int k = word.indexOf('?', j);
        if (k < 0) {
            throw new IllegalArgumentException(String.format(MimeWordCodec.strings[11],
                    new Object[] {word }));
        }

        int n = k + 1;
        int z = n + 2;
        int p = word.indexOf(MimeWordCodec.strings[13], z);
        if (p < 0) {
            throw new IllegalArgumentException(String.format(MimeWordCodec.strings[11],
                    new Object[] {word }));
        }

        String charset = word.substring(j, k);
        String encoding = word.substring(n, n + 1);
        String text = word.substring(z, p);
        byte[] data = (byte[]) null;
        Codec decoder = CodecFactory.getCodec(encoding);

        if ((decoder instanceof QuotedPrintable)) {
            if (text.contains("")) {
                char[] input = text.toCharArray();
                StringBuilder translated = new StringBuilder();
                for (int i = 0; i < input.length; i++) {
                    char c = input[i];

                    if (c == '_') {
                        translated.append(MimeWordCodec.strings[6]);
                    }
                    else {
                        translated.append(c);
                    }
                }
                text = translated.toString();
            }
        }
        try {
            if (decoder != null) {
                data = decoder.decode(text.toCharArray());
            }
            return new String(data, Charset.forName(charset));
        } catch (Exception e) {
        }
        return word;
    }

    /**
     * Decodes the first RFC-2047 string found in <code>src</code>.
     * 
     * @param src the original string
     * @return the decoded string
     * @throws UnsupportedEncodingException if the word cannot be decoded
     */
    public static String decodeFirstWord(String src)
            throws UnsupportedEncodingException {
        int i = src.indexOf(MimeWordCodec.strings[12]);
        int w = src.indexOf(MimeWordCodec.strings[13], i) + 2;

        // move on while the text directly after the match is not whitespace
        while (true) {
            char c;
            try {
                c = src.charAt(w);
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            if (Character.isWhitespace(c)) {
                break;
            }
            int next = src.indexOf(MimeWordCodec.strings[13], w);
            if (next == -1) {
                break;
            }
            w = next + 2;
        }
        if (w < i) {
            throw new IllegalArgumentException(String.format(MimeWordCodec.strings[14],
                    new Object[] {src }));
        }

        String word = src.substring(i, w);

        int j = word.indexOf('?') + 1;
        int k = word.indexOf('?', j);
        if (k < j) {
            throw new IllegalArgumentException(String.format(MimeWordCodec.strings[11],
                    new Object[] {src }));
        }

        int n = k + 1;
        int z = n + 2;
        int p = word.indexOf(MimeWordCodec.strings[13], z);
        if (p < z) {
            throw new IllegalArgumentException(String.format(MimeWordCodec.strings[11],
                    new Object[] {src }));
        }

        String charset = word.substring(j, k);
        String encoding = word.substring(n, n + 1);
        String text = word.substring(z, p);
        byte[] data = (byte[]) null;
        Codec decoder = CodecFactory.getCodec(encoding);

        if ((decoder instanceof QuotedPrintable)) {
            if (text.indexOf('_') != -1) {
                char[] input = text.toCharArray();
                StringBuilder translated = new StringBuilder();
                for (int q = 0; q < input.length; q++) {
                    char c = input[q];

                    if (c == '_') {
                        translated.append(MimeWordCodec.strings[17]);
                    }
                    else {
                        translated.append(c);
                    }
                }
                text = translated.toString();
            }
        }
        try {
            if (decoder != null) {
                data = decoder.decode(text.toCharArray());
            }
        } catch (Exception e) {
            throw new UnsupportedEncodingException();
        }

        return new String(data, Charset.forName(charset));
    }
}
