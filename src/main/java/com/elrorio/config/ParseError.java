package com.elrorio.config;

public class ParseError extends Error {
    int position;

    private static final String[] encodedStrings = {
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    };

    static final int STATE_NONE = 0;
    static final int STATE_ONE = 1;
    static final int STATE_TWO = 2;
    static final int STATE_THREE = 3;

    protected static final String escape(String src) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            switch (src.charAt(i)) {
                case '\0':
                    // NUL characters are dropped
                    break;
                case '\b':
                    sb.append(encodedStrings[2]);
                    break;
                case '\f':
                    sb.append(encodedStrings[6]);
                    break;
                case '\n':
                    sb.append(encodedStrings[4]);
                    break;
                case '\r':
                    sb.append(encodedStrings[1]);
                    break;
                case '\t':
                    sb.append(encodedStrings[3]);
                    break;
                case '\"':
                    sb.append(encodedStrings[5]);
                    break;
                case '\'':
                    sb.append(encodedStrings[7]);
                    break;
                case '\\':
                    sb.append(encodedStrings[8]);
                    break;
                default:
                    char ch;
                    if (((ch = src.charAt(i)) < 0x20) || (ch > 0x7e)) {
                        String s =
                            encodedStrings[9] +
                            Integer.toString(ch, 16);
                        sb.append(encodedStrings[0] + s.substring(s.length() - 4, s.length()));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    protected static String formatMessage(boolean endOfInput, int state,
                                          int line, int column,
                                          String token, char ch) {
        return encodedStrings[13] + line + encodedStrings[10] + column +
               encodedStrings[11] +
               (endOfInput ? encodedStrings[15] :
                "" +
                escape(String.valueOf(ch)) +
                "" +
                encodedStrings[14] +
                ((int) ch) +
                encodedStrings[16]) + encodedStrings[12] +
               escape(token) + "";
    }

    public String getMessage() {
    	return super.getMessage();
    }

    public ParseError() {
    }

    public ParseError(String msg, int position) {
        super(msg);
        this.position = position;
    }

    public ParseError(boolean endOfInput, int state,
                      int line, int column, String token,
                      char ch, int position) {
        this(formatMessage(endOfInput, state, line, column, token, ch), position);
    }

    private static char[] toXorChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x17;
        }
        return result;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= getXorChar(i);
        }
        return new String(chars).intern();
    }

    private static int getXorChar(int i) {
        switch (i % 5) {
            case 1:
              return '\u0075';
            case 2:
              return '\u0074';
            case 3:
              return '\u001F';
            case 4:
              return '\u0017';
            default:
              return '\u007E';
        }
    }
}
