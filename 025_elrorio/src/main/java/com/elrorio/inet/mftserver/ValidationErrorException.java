package com.elrorio.inet.mftserver;

/**
 * Reports an unexpected token together with the expected token sequences.
 */
public class ValidationErrorException extends Exception {

    /**
     * Creates instance of ValidationErrorException.
     *
     * @param token     token after which the problem was found.
     * @param sequences expected token sequences as indices into the images.
     * @param images    token images.
     */
    public ValidationErrorException(Token token, int[][] sequences, String[] images) {
        super(formatMessage(token, sequences, images));
        node = token;
        indices = sequences;
        tokens = images;
    }

    /**
     * Creates instance of ValidationErrorException.
     */
    public ValidationErrorException() {
        super();
    }

    /**
     * Creates instance of ValidationErrorException.
     *
     * @param s detail message.
     */
    public ValidationErrorException(String s) {
        super(s);
    }

    private static String formatMessage(Token expr, int[][] sequences, String[] images) {
        String s = System.getProperty(strings[9], "\n");

        StringBuffer isb = new StringBuffer();

        int maxi = 0;

        boolean b = ExpressionSupport.getMode() != 0;

        outer:
        for (int i = 0; i < sequences.length; i++) {
            if (maxi < sequences[i].length)
                maxi = sequences[i].length;

            for (int j = 0; j < sequences[i].length; j++) {
                isb.append(images[sequences[i][j]]).append(' ');
                if (!b) break outer;
            }

            if (sequences[i][sequences[i].length - 1] != 0)
                isb.append(strings[20]);

            isb.append(s).append(strings[10]);
            if (!b) break;
        }

        String es = strings[15];
        Token current = expr.next;
        int sequenceCount = 0;

        // the position part is skipped when the scan is left early
        scan:
        {
            for (int i = 0; i < maxi; i++) {
                if (!b) break scan;

                if (i != 0)
                    es += " ";

                if (current.kind == 0) {
                    es += images[0];
                    break;
                }

                es += " " + images[current.kind] + strings[16] +
                        escape(current.image) + strings[18];

                current = current.next;
            }

            es += strings[0] + expr.next.line + strings[3] + expr.next.column;

            es += "" + s;

            sequenceCount = sequences.length;
        }

        expected:
        {
            if (sequenceCount == 1) {
                es += strings[4] + s +
                        strings[14];

                if (b) break expected;
            }

            es += strings[13] + s +
                    strings[14];
        }

        es += isb.toString();

        return es;
    }


    /**
     * Escapes unallowed characters with '\' in the specified string.
     *
     * @param s string
     *
     * @return   string with escaped characters
     */
    static String escape(String s) {
        StringBuffer res = new StringBuffer();
        boolean b = ExpressionSupport.getMode() != 0;
        String s1;
        for (int i = 0; i < s.length(); i++) {
            s1 = s;
            if (!b) return s1;
            char c;
            switch (s1.charAt(i)) {
                case 0:
                    break;
                case '\b':
                    res.append(strings[19]);
                    break;
                case '\t':
                    res.append(strings[1]);
                    break;
                case '\n':
                    res.append(strings[21]);
                    break;
                case '\f':
                    res.append(strings[5]);
                    break;
                case '\r':
                    res.append(strings[12]);
                    break;
                case '"':
                    res.append(strings[2]);
                    break;
                case '\'':
                    res.append(strings[6]);
                    break;
                case '\\':
                    res.append(strings[11]);
                    break;
                default:
                    if ((c = s.charAt(i)) < ' ' || c > '~') {
                        String hex = new StringBuilder().append(strings[7]).
                                append(Integer.toString(c, 16)).toString();
                        res.append(strings[8] +
                                hex.substring(hex.length() - 4, hex.length()));
                        if (!b) res.append(c);
                    } else {
                        res.append(c);
                    }
            }
            if (!b) break;
        }
        s1 = res.toString();
        return s1;
    }


    /** Protected lineSeparator */
    protected String lineSeparator =
            System.getProperty(strings[17], "\n");


    /** Node */
    public Token node;


    /** Indices */
    public int indices[][];


    /** Tokens */
    public String tokens[];

    private static final long serialVersionUID = 1;

    private static final String[] strings;

    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int position = -1;
        int key = 94;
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
                        mask = 122;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 34;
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
            chunkLength = '\u0003';
            position = -1;
            key = 98;
            secondPart = true;
        }
        strings = decoded;
    }
}
