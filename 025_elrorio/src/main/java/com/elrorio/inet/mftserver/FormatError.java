package com.elrorio.inet.mftserver;

/**
 * Signals a format error; the message describes the position and the
 * offending character.
 */
public class FormatError extends Error {
    /**
     * Constructs a FormatError with <code>null</code>
     * as its error detail message.
     */
    public FormatError() {
        super();
    }

    /**
     * Constructs a FormatError with the specified detail message.
     *
     * @param s       the detail message
     * @param errcode the error code
     */
    public FormatError(String s, int errcode) {
        super(s);
        errorCode = errcode;
    }

    /**
     * Constructs an FormatError
     *
     * @param lastError true to use a fixed text instead of the offending character
     * @param state     the state value (not part of the message)
     * @param line      the line number
     * @param column    the column number
     * @param lName     the text included in the message
     * @param c         the character that has caused this exception
     * @param errcode   the error code
     */
    public FormatError(boolean lastError, int state, int line, int column, String lName, char c, int errcode) {
        this(buildMessage(lastError, state, line, column, lName, c), errcode);
    }


    /**
     * Builds the detailed message.
     */
    protected static String buildMessage(boolean lastError, int state, int line, int column,
                                         String lName, char c) {
        return new StringBuilder().
                append(strings[9]).
                append(line).append(strings[0]).append(column).append(strings[1]).
                append((lastError) ? strings[10] :
                        new StringBuilder().append("").append(escape(String.valueOf(c))).
                                append("").append(strings[13]).
                                append((int)c).append(strings[7]).toString()).
                append(strings[11]).append(escape(lName)).append("").
                toString();
    }


    /**
     * Returns the detail message.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Escapes the characters in "s".
     */
    protected final static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        boolean b = ExpressionSupport.modeCode() != 0;
        String s1;
        for (int ii = 0; ii < s.length(); ii++) {
            s1 = s;
            if (b)
                return s1;

            char c;
            switch (s1.charAt(ii)) {
                case 0:
                    break;
                case '\b':
                    sb.append(strings[4]);
                    break;
                case '\t':
                    sb.append(strings[16]);
                    break;
                case '\n':
                    sb.append(strings[8]);
                    break;
                case '\f':
                    sb.append(strings[6]);
                    break;
                case '\r':
                    sb.append(strings[2]);
                    break;
                case '"':
                    sb.append(strings[12]);
                    break;
                case '\'':
                    sb.append(strings[3]);
                    break;
                case '\\':
                    sb.append(strings[15]);
                    break;
                default:
                    if ((c = s.charAt(ii)) < ' ' || c > '~') {
                        String hex = new StringBuilder().append(strings[5]).
                                append(Integer.toString(c, 16)).toString();
                        sb.append(strings[14] +
                                hex.substring(hex.length() - 4, hex.length()));
                        if (b) sb.append(c);
                    } else {
                        sb.append(c);
                    }
            }

            if (b)
                break;
        }
        s1 = sb.toString();
        return s1;
    }

    /**
     * Error Code
     */
    int errorCode;

    static final int CODE_INFO = 0;

    static final int CODE_WARNING = 1;

    static final int CODE_ERROR = 2;

    static final int CODE_FATAL = 3;

    private static final long serialVersionUID = 1;

    private static final String[] strings;

    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\t';
        int position = -1;
        int key = 123;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each chunk is XOR-decoded with a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 59;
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
            if (secondPart)
                break;
            // continue with the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            position = -1;
            key = 96;
            secondPart = true;
        }
        strings = decoded;
    }
}
