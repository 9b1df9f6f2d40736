package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;

/**
 * Encodes and decodes header text as RFC 2047 encoded words.
 */
public class RFC2047Encoder {
    /**
     * Encodes a given String Object in accordance to RFC2047's specification.
     *
     * @param value    The <code>String</code> to encode
     * @param charset  The <code>String</code> representation of the character set to
     *                 use for this encoding.
     * @param position The position of the String in the header; encoded words
     *                 are kept shorter than 75 minus this value.
     * @return A <code>String</code> of RFC2047 encoded characters.
     * @see #decode(String)
     */
    public static String encode(String value, String charset, int position) throws UnsupportedEncodingException {
        String encodedValue = encodeWord(value, charset);
        int wordsep = 75 - position;
        boolean longwords = charset.equalsIgnoreCase(xorDecode("")) || charset.equalsIgnoreCase(xorDecode(""));
        if (encodedValue.length() < wordsep)
            return encodedValue;

        StringBuffer b = new StringBuffer();
        char[] chars = value.toCharArray();
        String cache = null;
        int i, j;
        for (i = 0, j = 1; j <= chars.length - i; j++) {
            cache = encodeWord(new String(chars, i, j), charset);
            if (cache.length() >= wordsep) {
                j--;
                cache = encodeWord(new String(chars, i, j), charset);
                i = i + j;
                b.append(cache);
                if (longwords) {
                    j = 0;
                    continue;
                }
                b.append(" ");
                j = 0;
                continue;
            }

            if ((i + j + 1) == chars.length) { // We are at the end of our rope so finish it.
                cache = encodeWord(new String(chars, i, j + 1), charset);
                b.append(cache);
                encodedValue = b.toString();
                break; // Break out of the loop
            }
        }

        return encodedValue;
    }

    private static String encodeWord(String s, String charset) throws UnsupportedEncodingException {
        StringBuffer b = new StringBuffer();
        if (charset == null) {
            b.append(s);
            return b.toString();
        }
        if (charset.equalsIgnoreCase(xorDecode(""))) {
            b.append(s);
            return b.toString();
        }
        if (charset.equalsIgnoreCase(xorDecode(""))) {
            b.append(s);
            return b.toString();
        }
        Base64 codec = new Base64();

        b.append(xorDecode(""));
        b.append(charset);
        b.append(xorDecode(""));
        b.append(new String(codec.encode(s.getBytes(charset))));
        b.append(xorDecode(""));
        return b.toString();
    }


    /**
     * Decodes a RFC 2047 encoded String into regular String form.
     * Algorithm:
     * 1. remove markers
     * 2. get enc, chars and string
     * 3. create codec  && decode
     *
     * @param s String to decode.
     * @return Decoded string using the charset named in the encoded word.
     * @throws UnsupportedEncodingException if that charset is unsupported on this VM.
     */
    public static String decode(String s) throws UnsupportedEncodingException {
        int beg, end;
        beg = s.indexOf(xorDecode(""));
        end = s.indexOf(xorDecode(""), beg) + 2;
        try {
            char c;
            int trueend = 2;
            while (Character.isWhitespace(c = s.charAt(end))) {
                trueend = end;
                end = s.indexOf(xorDecode(""), end);
                if (end != -1)
                    end += 2;
                else {
                    end = trueend;
                    break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }

        s = s.substring(beg, end);
        int encodingStart = 0, encodingEnd = 0;
        beg = s.indexOf("") + 1;
        end = s.indexOf("", beg);
        String charset = s.substring(beg, end);
        encodingStart = end + 1;
        encodingEnd = encodingStart + 1;
        beg = encodingEnd + 1;
        end = s.indexOf(xorDecode(""), beg);
        String encType = s.substring(encodingStart, encodingEnd);
        s = s.substring(beg, end);

        Codec codec = CodecFactory.getCodec(encType);

        if (codec instanceof QuotedPrintable && (s.indexOf("") != -1)) {
            char[] cs = s.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cs.length; i++) {
                char c = cs[i];
                if (c == '_')
                    sb.append(xorDecode(""));
                else
                    sb.append(c);
            }
            s = sb.toString();
        }

        byte[] array = null;
        if (codec != null) {
            try {
                array = codec.decode(s.toCharArray());
            } catch (Exception e) {
            }
        }
        return new String(array, charset);
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        char fullkey[] = new char[]{(char) 31, 'o', (char) 37, (char) 29, 'h'};
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ fullkey[i % fullkey.length]);
        }
        return new String(chars);
    }
}
