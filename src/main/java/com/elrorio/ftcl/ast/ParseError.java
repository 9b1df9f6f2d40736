package com.elrorio.ftcl.ast;

/**
 * The {@code ParseError} represents errors that occured during parsing.
 */
public class ParseError extends Error {
    private static final long serialVersionUID = 1L;
    static final int KIND_0 = 0;
    static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    int position;
    private static final String[] strings;

    static {
        String[] values = new String[17];
        int index = 0;
        String decoded = "";
        int state = -1;

        while (true) {
            int current = state;
            char[] chars = decoded.toCharArray();
            int n = chars.length;

            for (int j = 0; n > j; j++) {
                chars[j] = (char) (chars[j] ^ (j % 5 != 0 ? (j % 5 != 1 ? (j % 5 != 2 ? (j % 5 != 3 ? '\u0013' : 'c')
                        : '\u0005') : 'Z') : 'G'));
            }

            decoded = new String(chars).intern();

            switch (current) {
            case 15:
                values[index] = decoded;
                strings = values;
                break;
            default:
                // stores the decoded entry and moves on to the next one
                values[index] = decoded;
                index = current + 2;
                decoded = "";
                state = current + 1;
                continue;
            }

            break;
        }
    }

    protected static final String escape(String str) {
        int flag = Node.flag;
        StringBuffer sb = new StringBuffer();
        int i = 0;

        while (i < str.length()) {
            if (flag != 0) {
                return str;
            }

            char c = str.charAt(i);

            switch (c) {
            case 39:
                sb.append(strings[8]);
                break;
            case 34:
                sb.append(strings[10]);
                break;
            case 92:
                sb.append(strings[9]);
                break;
            case 13:
                sb.append(strings[12]);
                break;
            case 10:
                sb.append(strings[13]);
                break;
            case 9:
                sb.append(strings[16]);
                break;
            case 12:
                sb.append(strings[15]);
                break;
            case 8:
                sb.append(strings[14]);
                break;
            case 0:
                break;
            default:
                if (c >= 32 && c <= 126) {
                    sb.append(c);
                } else {
                    String str2 = strings[7] + Integer.toString(c, 16);
                    sb.append(strings[11] + str2.substring(str2.length() - 4, str2.length()));
                }
                break;
            }

            i++;
        }

        return sb.toString();
    }

    protected static String format(boolean b, int pos, int line, int col, String middle, char c) {
        StringBuilder builder = new StringBuilder().append(strings[1]).append(line).append(strings[2]).append(col);

        String baz = strings[4];

        if (Node.flag == 0) {
            builder = builder.append(baz);

            if (b) {
                baz = strings[0];
            } else {
                baz = "" + escape(String.valueOf(c)) + "" + strings[5] + (int)c + strings[6];
            }
        }

        return builder.append(baz).append(strings[3]).append(escape(middle)).append("").toString();
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Construct a new default {@code ParseError} instance with {@code null} error message.
     */
    public ParseError() {
        super();
    }

    /**
     * Construct a new {@code ParseError} instance with specified message and position.
     *
     * @param msg the message.
     * @param pos position of error.
     */
    public ParseError(String msg, int pos) {
        super(msg);
        position = pos;
    }

    /**
     * Construct a new {@code ParseError} instance with specified kind, line, column, parsed string, wrong char,
     * and position.
     *
     * @param expected selects which message variant is built.
     * @param kind the kind.
     * @param line the line.
     * @param col the column.
     * @param str the middle.
     * @param c the wrong char.
     * @param pos the position.
     */
    public ParseError(boolean expected, int kind, int line, int col, String str, char c, int pos) {
        this(format(expected, kind, line, col, str, c), pos);
    }
}
