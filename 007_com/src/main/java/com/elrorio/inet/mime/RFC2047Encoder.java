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

public class RFC2047Encoder {
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 97;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 78;
            lastPass = true;
        }
        STRINGS = decoded;
    }

    public static String encode(String text, String charset, int len) throws UnsupportedEncodingException {
        boolean enabled = MimeMessage.getEnabled();
        if (len >= 75) throw new UnsupportedEncodingException(STRINGS[12]);
        String encoded = encodeWord(text, charset);

        int maxLength = 75 - len;
        boolean noSpace = charset.equalsIgnoreCase(STRINGS[11]) || charset.equalsIgnoreCase(STRINGS[1]);
        if (encoded.length() >= maxLength) {
            StringBuffer buffer = new StringBuffer();
            char[] chars = text.toCharArray();
            int start = 0;
            while (true) {
                int count = 1;
                nextCount:
                while (true) {
                    int size = count;
                    int limit = chars.length - start;
                    while (size <= limit) {
                        size = encodeWord(new String(chars, start, count), charset).length();
                        limit = maxLength;
                        if (!enabled) {
                            if (size >= limit) {
                                // the chunk no longer fits: emit it without its last character
                                count--;
                                String word = encodeWord(new String(chars, start, count), charset);
                                start += count;
                                buffer.append(word);
                                if (!noSpace) {
                                    buffer.append(" ");
                                }
                                break;
                            }
                            if (start + count + 1 == chars.length) {
                                buffer.append(encodeWord(new String(chars, start, count + 1), charset));
                                return buffer.toString();
                            }
                            count++;
                            continue nextCount;
                        }
                    }
                    break;
                }
            }
        }
        return encoded;
    }

    private static String encodeWord(String str, String charset)
    throws UnsupportedEncodingException {
        boolean enabled = MimeMessage.getEnabled();
        StringBuilder builder = new StringBuilder();
        if (charset != null
            && !charset.equalsIgnoreCase(STRINGS[5])
            && !charset.equalsIgnoreCase(STRINGS[9])) {
            Base64 base64 = new Base64();
            builder.append(STRINGS[14])
                   .append(charset)
                   .append(STRINGS[6]);
            char[] encodedChars = base64.encode(str.getBytes(Charset.forName(charset)));
            builder.append(new String(encodedChars));
            builder.append(STRINGS[8]);
            if (!enabled) {
                return builder.toString();
            }
        }
        builder.append(str);
        return builder.toString();
    }

    public static String getDecodedValue(String str) {
        String[] strings = STRINGS;
        String result = str.replaceAll(strings[2], strings[13]);
        boolean enabled = MimeMessage.getEnabled();
        Vector starts = findEncodedWordStarts(str);
        Vector ends = findEncodedWordEnds(str);
        int lastEnd = 0;
        Pattern pattern = Pattern.compile(strings[7], Pattern.CASE_INSENSITIVE);
        Pattern otherPattern = Pattern.compile(strings[3], Pattern.CASE_INSENSITIVE);
        int startIndex = 0;
        nextStart:
        while (true) {
            int left = startIndex;
            int right = starts.size();
            while (left < right) {
                int start = (Integer) starts.get(startIndex);
                int endIndex = 0;
                while (true) {
                    if (endIndex < ends.size()) {
                        int end = (Integer) ends.get(endIndex);
                        left = end;
                        right = start;
                        if (enabled) {
                            break;
                        }
                        if (end >= start && end - start >= 7) {
                            String word = str.substring(start, end + 2);
                            // only words that do not overlap the previously decoded one
                            if (start >= lastEnd
                                && (pattern.matcher(word).matches() || otherPattern.matcher(word).matches())) {
                                lastEnd = end;
                                result = result.replace(word, getDecodedWord(word));
                            }
                        }
                        endIndex++;
                        continue;
                    }
                    startIndex++;
                    if (enabled) {
                        return result;
                    }
                    continue nextStart;
                }
            }
            return result;
        }
    }

    private static Vector findEncodedWordEnds(String s) {
        String word = STRINGS[8];
        boolean enabled = MimeMessage.getEnabled();
        Vector vector = new Vector();
        int index = s.indexOf(word);
        while (index < s.length() && index != -1) {
            vector.add(new Integer(index));
            index = s.indexOf(word, index + word.length());
            if (enabled) {
                break;
            }
        }
        return vector;
    }

    private static Vector findEncodedWordStarts(String s) {
        String word = STRINGS[14];
        boolean disabled = MimeMessage.isDisabled();
        Vector vector = new Vector();
        int index = s.indexOf(word);
        while (index < s.length() && index != -1) {
            vector.add(new Integer(index));
            index = s.indexOf(word, index + word.length());
            if (!disabled) {
                break;
            }
        }
        return vector;
    }

    public static String getDecodedWord(String s) {
        byte[] bytes = null;
        boolean enabled = MimeMessage.getEnabled();
        int charsetStart = s.indexOf("") + 1;
        int charsetEnd = s.indexOf("", charsetStart);
        int encodingIndex = charsetEnd + 1;
        int textStart = encodingIndex + 2;
        int textEnd = s.indexOf(STRINGS[8], textStart);
        String charset = s.substring(charsetStart, charsetEnd);
        String encoding = s.substring(encodingIndex, encodingIndex + 1);
        String text = s.substring(textStart, textEnd);
        Codec codec = CodecFactory.getCodec(encoding);
        if (codec instanceof QuotedPrintable && text.contains("")) {
            char[] chars = text.toCharArray();
            StringBuilder builder = new StringBuilder();
            int index = 0;
            while (true) {
                if (index < chars.length) {
                    char c = chars[index];
                    if (enabled) {
                        break;
                    }
                    if (c == '_') {
                        builder.append(STRINGS[15]);
                    } else {
                        builder.append(c);
                    }
                    index++;
                    continue;
                }
                text = builder.toString();
                break;
            }
        }
        if (codec != null) {
            try {
                bytes = codec.decode(text.toCharArray());
            } catch (Exception exception) {
                return s;
            }
        }
        try {
            return new String(bytes, Charset.forName(charset));
        } catch (Exception exception) {
            return s;
        }
    }

    public static String decode(String s)
    throws UnsupportedEncodingException {
        byte[] bytes = null;
        boolean enabled = MimeMessage.getEnabled();
        int start = s.indexOf(STRINGS[10]);
        int end = s.indexOf(STRINGS[4], start) + 2;
        // advance past consecutive encoded words up to the first whitespace
        while (true) {
            int previous = end;
            try {
                char current = s.charAt(end);
                if (Character.isWhitespace(current)) {
                    if (enabled) {
                        continue;
                    }
                    break;
                }
                end = s.indexOf(STRINGS[8], end);
                if (enabled) {
                    break;
                }
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            if (end == -1) {
                end = previous;
                if (!enabled) {
                    break;
                }
                Parameters.setState(!Parameters.getState());
            }
            end += 2;
        }
        String word = s.substring(start, end);
        int charsetStart = word.indexOf("") + 1;
        int charsetEnd = word.indexOf("", charsetStart);
        int encodingIndex = charsetEnd + 1;
        int textStart = encodingIndex + 2;
        int textEnd = word.indexOf(STRINGS[8], textStart);
        String charset = word.substring(charsetStart, charsetEnd);
        String encoding = word.substring(encodingIndex, encodingIndex + 1);
        String text = word.substring(textStart, textEnd);
        Codec codec = CodecFactory.getCodec(encoding);
        if (codec instanceof QuotedPrintable && text.indexOf("") != -1) {
            char[] chars = text.toCharArray();
            StringBuffer buffer = new StringBuffer();
            int index = 0;
            while (true) {
                if (index < chars.length) {
                    char c = chars[index];
                    if (enabled) {
                        break;
                    }
                    if (c == '_') {
                        buffer.append(STRINGS[0]);
                    } else {
                        buffer.append(c);
                    }
                    index++;
                    continue;
                }
                text = buffer.toString();
                break;
            }
        }
        if (codec != null) {
            try {
                bytes = codec.decode(text.toCharArray());
            } catch (Exception exception) {
                throw new UnsupportedEncodingException();
            }
        }
        return new String(bytes, Charset.forName(charset));
    }

    private RFC2047Encoder() {
    }

    private static Exception passThrough(Exception s) {
        return s;
    }

}
