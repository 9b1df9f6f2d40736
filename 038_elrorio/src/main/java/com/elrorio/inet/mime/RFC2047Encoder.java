package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;
import com.elrorio.util.Parameters;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This class provides methods to encode and decode text using the RFC 2047 standard.
 * <p/>
 * Decoding is accessed by decode() or getDecodedValue.
 */
public class RFC2047Encoder {

    /**
     * Encodes <code>text</code> in <code>charset</code> and offset by the specified <code>column</code>.
     * 
     * @param text
     * 			text to encode
     * @param charset
     * 			character set of <code>text</code>
     * @param column
     * 			column where <code>text</code> starts
     * @return encoded text
     * @throws UnsupportedEncodingException
     * 			if <code>column</code> is greater or equal to 75
     */
    public static String encode(String text, String charset, int column) throws UnsupportedEncodingException {
        String[] vector = MimeMessage.getStringCache();
        if (column >= 75) {
            throw new UnsupportedEncodingException(tokens[11]);
        }
        String encodedWord = encodeWord(text, charset);
        int maxLength = 75 - column;
        boolean noSpace = charset.equalsIgnoreCase(tokens[7]) || charset.equalsIgnoreCase(tokens[12]);
        if (encodedWord.length() >= maxLength) {
            StringBuffer buffer = new StringBuffer();
            char[] chars = text.toCharArray();
            int start = 0;
            while (true) {
                int encodedLength = 1;
                grow:
                while (true) {
                    int testLength = encodedLength;
                    int limit = chars.length - start;
                    while (testLength <= limit) {
                        testLength = encodeWord(new String(chars, start, encodedLength), charset).length();
                        limit = maxLength;
                        if (vector == null) {
                            if (testLength >= limit) {
                                String temp = encodeWord(new String(chars, start, encodedLength - 1), charset);
                                start += encodedLength - 1;
                                buffer.append(temp);
                                if (noSpace) {
                                    break;
                                }
                                buffer.append(" ");
                                if (vector == null) {
                                    break;
                                }
                            }
                            if (start + encodedLength + 1 == chars.length) {
                                String temp = encodeWord(new String(chars, start, encodedLength + 1), charset);
                                buffer.append(temp);
                                if (vector == null) {
                                    return buffer.toString();
                                }
                            }
                            encodedLength++;
                            if (vector != null) {
                                break;
                            }
                            continue grow;
                        }
                    }
                    break;
                }
            }
        }
        return encodedWord;
    }

    /**
     * Encodes the string according to the passed in charset.
     *
     * @param text    String
     * @param charset String
     * @return String - the new, encoded string
     * @throws UnsupportedEncodingException
     */
    private static String encodeWord(String text, String charset) throws UnsupportedEncodingException {
        String[] vector = MimeMessage.getStringCache();
        StringBuilder buffer = new StringBuilder();
        if (charset == null || charset.equalsIgnoreCase(tokens[9]) ||
                (charset.equalsIgnoreCase(tokens[1]))) {
            buffer.append(text);
        } else {
            Base64 base64 = new Base64();
            buffer.append(tokens[8]);
            buffer.append(charset);
            buffer.append(tokens[6]);
            char[] chars = base64.encode(text.getBytes(Charset.forName(charset)));
            buffer.append(new String(chars));
            buffer.append(tokens[4]);
            if (vector != null) {
                buffer.append(text);
            }
        }
        return buffer.toString();
    }

    /**
     * Replaces encoded words in body of string header.
     *
     * @param contentText String - String to be decoded
     * @return String - decoded string header, or the original if can not be decoded
     */
    public static String getDecodedValue(String contentText) {
        String source = contentText.replaceAll(tokens[3], tokens[10]);
        String[] vector = MimeMessage.getStringCache();
        Vector wildsBegin = findEncodedWordStarts(contentText);
        String[] purpose = vector;
        Vector wildsEnd = findEncodedWordEnds(contentText);
        int start = 0;
        Pattern b = Pattern.compile(tokens[5], 2);
        Pattern q = Pattern.compile(tokens[15], 2);
        int n = 0;
        next:
        while (true) {
            int i = n;
            int size = wildsBegin.size();
            while (i < size) {
                int beg1 = ((Integer) wildsBegin.get(n)).intValue();
                int j = 0;
                while (true) {
                    if (j < wildsEnd.size()) {
                        int end1 = ((Integer) wildsEnd.get(j)).intValue();
                        i = end1;
                        size = beg1;
                        if (purpose != null) {
                            break;
                        }
                        if (end1 >= beg1 && end1 - beg1 >= 7) {
                            String word = contentText.substring(beg1, end1 + 2);
                            if (beg1 >= start && (b.matcher(word).matches() || q.matcher(word).matches())) {
                                start = end1;
                                source = source.replace(word, getDecodedWord(word));
                            }
                        }
                        j++;
                        if (purpose == null) {
                            continue;
                        }
                    }
                    n++;
                    if (purpose != null) {
                        return source;
                    }
                    continue next;
                }
            }
            return source;
        }
    }

    /**
     * Returns a Vector of encoded word ending offsets _within the entire string being decoded_.
     *
     * @param s String
     * @return Vector
     */
    private static Vector findEncodedWordEnds(String s) {
        String mSign = tokens[4];
        Vector wildsStart = new Vector();
        String[] vector = MimeMessage.getStringCache();
        int startInd = s.indexOf(mSign);
        while (startInd < s.length() && startInd != -1) {
            wildsStart.add(new Integer(startInd));
            startInd = s.indexOf(mSign, startInd + mSign.length());
            if (vector != null) {
                break;
            }
        }
        return wildsStart;
    }

    /**
     * Return a Vector of encoded word starting offsets _within the entire string being decoded_.
     *
     * @param s String
     * @return Vector
     */
    private static Vector findEncodedWordStarts(String s) {
        String mSign = tokens[0];
        Vector wildsStart = new Vector();
        String[] vector = MimeMessage.getStringCache();
        int startInd = s.indexOf(mSign);
        while (startInd < s.length() && startInd != -1) {
            wildsStart.add(new Integer(startInd));
            startInd = s.indexOf(mSign, startInd + mSign.length());
            if (vector != null) {
                break;
            }
        }
        return wildsStart;
    }

    /**
     * Returns the decoded word. This applies only to separate words.  For any header field value decode use getDecodedValue.
     *
     * @param s String
     * @return String - decoded word
     * @see #getDecodedValue
     */

    public static String getDecodedWord(String s) {
        byte[] encodedBytes = null;
        int charstart = s.indexOf("") + 1;
        int charend = s.indexOf("", charstart);
        int encodstart = charend + 1;
        String[] vector = MimeMessage.getStringCache();
        int encodEnd = s.indexOf(tokens[4], encodstart + 2);
        String charset = s.substring(charstart, charend);
        String encod = s.substring(encodstart, encodstart + 1);
        String encoded = s.substring(encodstart + 2, encodEnd);
        Codec c = CodecFactory.getCodec(encod);
        if (c instanceof QuotedPrintable) {
            if (encoded.contains("")) {
                char[] ca = encoded.toCharArray();
                StringBuilder b = new StringBuilder();
                replace:
                {
                    for (int i = 0; i < ca.length; i++) {
                        if (vector != null) {
                            break replace;
                        }
                        char c1 = ca[i];
                        if (c1 == '_') {
                            b.append(tokens[2]);
                            if (vector == null) {
                                continue;
                            }
                        }
                        b.append(c1);
                    }
                    encoded = b.toString();
                }
            }
        }
        if (c != null) {
            try {
                encodedBytes = c.decode(encoded.toCharArray());
            } catch (Exception exc) {
                return s;
            }
        }
        try {
            return new String(encodedBytes, Charset.forName(charset));
        } catch (Exception exc) {
            return s;
        }
    }

    /**
     * Decodes a string header to its text form.
     *
     * @param s String - the entire header in RFC 2047 format
     * @return decoded header
     * @throws UnsupportedEncodingException
     */
    public static String decode(String s) throws UnsupportedEncodingException {
        byte[] encodedBytes = null;
        String[] vector = MimeMessage.getStringCache();
        int begin = s.indexOf(tokens[8]);
        int end = s.indexOf(tokens[13], begin) + 2;
        String encoded;
        while (true) {
            char lastChar;
            try {
                lastChar = s.charAt(end);
            } catch (IndexOutOfBoundsException ioobe) {
                // reached the end of the header
                break;
            }
            if (!Character.isWhitespace(lastChar)) {
                int previous = end;
                end = s.indexOf(tokens[4], end);
                if (vector != null) {
                    break;
                }
                if (end == -1) {
                    end = previous;
                    if (vector == null) {
                        break;
                    }
                    Parameters.setCount(Parameters.getCount() + 1);
                }
                end += 2;
                if (vector == null) {
                    continue;
                }
            }
            if (vector != null) {
                continue;
            }
            break;
        }
        encoded = s.substring(begin, end);
        int charstart = encoded.indexOf("") + 1;
        int charend = encoded.indexOf("", charstart);
        int encodstart = charend + 1;
        int encodEnd = encoded.indexOf(tokens[4], encodstart + 2);
        String charset = encoded.substring(charstart, charend);
        String encod = encoded.substring(encodstart, encodstart + 1);
        String data = encoded.substring(encodstart + 2, encodEnd);
        Codec codec = CodecFactory.getCodec(encod);
        // replace '_' characters if quoted-printable
        if (codec instanceof QuotedPrintable && data.contains("")) {
            char[] ca = data.toCharArray();
            StringBuffer buffer = new StringBuffer();
            replace:
            {
                for (int i = 0; i < ca.length; i++) {
                    char c = ca[i];
                    if (vector != null) {
                        break replace;
                    }
                    if (c == '_') {
                        buffer.append(tokens[14]);
                        if (vector == null){
                            continue;
                    	}	
                    }
                    buffer.append(c);
                }
                data = buffer.toString();    
            }
        }
        if (codec != null) {
            try {
                encodedBytes = codec.decode(data.toCharArray());
            } catch (Exception exc) {
                throw new UnsupportedEncodingException();
            }
        }
        return new String(encodedBytes, Charset.forName(charset));
    }

    /**
     * Hidden constructor.
     */
    private RFC2047Encoder() {
    }

    private static final String tokens[];

    // Decodes the string table used by this class.
    static {
        String ss[] = new String[16];
        int i = 0;
        String s = "";
        int k = "".length();
        char c = '\002';
        int j = -1;
        char c1 = 'p';
        boolean second = false;
        while (true) {
            j++;
            char aec[] = s.substring(j, j + c).toCharArray();
            int l1 = 0;
            do {
                int mask;
                switch (l1 % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                aec[l1] = (char) (aec[l1] ^ (c1 ^ mask));
                l1++;
            } while (l1 < aec.length);
            ss[i++] = (new String(aec)).intern();
            j += c;
            if (j < k) {
                c = s.charAt(j);
                continue;
            }
            if (second) {
                break;
            }
            s = "";
            k = "".length();
            c = '\003';
            j = -1;
            c1 = 'n';
            second = true;
        }
        tokens = ss;
    }
}
