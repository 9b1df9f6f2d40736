package com.elrorio.ftcl.ast;

/**
 * The {@code FormatException2} is built from a token, the expected token sequences and the token names.
 */
public class FormatException2 extends Exception {
    private static final long serialVersionUID = 1L;
    public ScriptLocation context;
    public int[][] tokenIndices;
    public String[] tokens;
    protected String lineSeparator = System.getProperty(strings[0], "\n");
    private static final String[] strings;

    static {
        String[] values = new String[19];
        int index = 0;
        String decoded = "";
        int state = -1;

        while (true) {
            int current = state;
            char[] chars = decoded.toCharArray();
            int n = chars.length;

            for (int j = 0; n > j; j++) {
                chars[j] = (char) (chars[j] ^ (j % 5 != 0 ? (j % 5 != 1 ? (j % 5 != 2 ? (j % 5 != 3 ? 'E' : 'x')
                        : '\u000e') : 'K') : 'k'));
            }

            decoded = new String(chars).intern();

            switch (current) {
            case 17:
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

    static String escape(String str) {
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
                sb.append(strings[15]);
                break;
            case 34:
                sb.append(strings[18]);
                break;
            case 92:
                sb.append(strings[10]);
                break;
            case 13:
                sb.append(strings[14]);
                break;
            case 10:
                sb.append(strings[16]);
                break;
            case 9:
                sb.append(strings[17]);
                break;
            case 12:
                sb.append(strings[12]);
                break;
            case 8:
                sb.append(strings[11]);
                break;
            case 0:
                break;
            default:
                if (c >= 32 && c <= 126) {
                    sb.append(c);
                } else {
                    String str2 = strings[13] + Integer.toString(c, 16);
                    sb.append(strings[9] + str2.substring(str2.length() - 4, str2.length()));
                }
                break;
            }

            i++;
        }

        return sb.toString();
    }

    private static String buildMessage(ScriptLocation pos, int[][] indices, String[] toks) {
        String lineSeparator = System.getProperty(strings[0], "\n");
        StringBuffer sb = new StringBuffer();
        int max = 0;
        int i = 0;

        // lists every expected sequence and remembers the longest one
        while (i < indices.length) {
            if (max < indices[i].length) {
                max = indices[i].length;
            }

            int j = 0;

            while (j < indices[i].length) {
                sb.append(toks[indices[i][j]]).append(' ');
                j++;
            }

            if (indices[i][indices[i].length - 1] != 0) {
                sb.append(strings[2]);
            }

            sb.append(lineSeparator).append(strings[3]);
            i++;
        }

        String str = strings[5];

        ScriptLocation p = pos.next;
        int j = 0;

        while (j < max) {
            if (j != 0) {
                str = str + " ";
            }

            if (p.kind == 0) {
                str = str + toks[0];
                break;
            }

            str = str + " " + toks[p.kind];
            str = str + strings[4];
            str = str + escape(p.text);
            str = str + strings[4];
            p = p.next;
            j++;
        }

        str = str + strings[6] + pos.next.line + strings[7] + pos.next.column;
        str = str + lineSeparator;

        if (indices.length == 1) {
            str = str + strings[8] + lineSeparator + strings[3];
        } else {
            str = str + strings[1] + lineSeparator + strings[3];
        }

        return str + sb.toString();
    }

    /**
     * Construct a new {@code FormatException2} instance with specified context, indices, and tokens.
     *
     * @param context instance.
     * @param indices array.
     * @param tokens  array.
     */
    public FormatException2(ScriptLocation context, int[][] indices, String[] tokens) {
        super(buildMessage(context, indices, tokens));

        this.context = context;
        tokenIndices = indices;
        this.tokens = tokens;
    }

    /**
     * Construct a new default {@code FormatException2} instance with {@code null} error message.
     */
    public FormatException2() {
        super();
    }

    /**
     * Construct a new {@code FormatException2} instance with specified message.
     *
     * @param msg the message.
     */
    public FormatException2(String msg) {
        super(msg);
    }
}
