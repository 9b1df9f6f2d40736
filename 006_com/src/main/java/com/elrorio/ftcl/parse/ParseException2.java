package com.elrorio.ftcl.parse;

public class ParseException2 extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseException2(ParseState currentState, int[][] expectedTokenSequences, String[] tokenImage) {
        super(_decodeMsg(currentState, expectedTokenSequences, tokenImage));
        lineSeparator_ = System.getProperty(STRINGS[6], "\n");
        this.state = currentState;
        this.tokenRows = expectedTokenSequences;
        tokens = tokenImage;
    }

    public ParseException2() {
        lineSeparator_ = System.getProperty(STRINGS[3], "\n");
    }

    public ParseException2(String message) {
        super(message);
        lineSeparator_ = System.getProperty(STRINGS[3], "\n");
    }

    private static String _decodeMsg(ParseState state, int[][] tokenRows, String[] tokens) {
        String lineSeparator = System.getProperty(STRINGS[3], "\n");
        StringBuffer expectedMsg = new StringBuffer();
        int[] flags = Tables.getFlags();
        int maxSize = 0;
        int i = 0;
        rows:
        while (i < tokenRows.length) {
            if (maxSize < tokenRows[i].length) {
                maxSize = tokenRows[i].length;
            }

            for (int j = 0; j < tokenRows[i].length; j++) {
                expectedMsg.append(tokens[tokenRows[i][j]]).append(' ');
                if (flags != null) {
                    break rows;
                }
            }

            if (tokenRows[i][tokenRows[i].length - 1] != 0) {
                expectedMsg.append(STRINGS[9]);
            }

            expectedMsg.append(lineSeparator).append(STRINGS[19]);
            i++;
            if (flags != null) {
                break;
            }
        }

        String retval = STRINGS[2];
        ParseState _p = state.next;
        int rowCount;

        trailer:
        {
            for (i = 0; i < maxSize; i++) {
                if (flags != null) {
                    rowCount = i;
                    break trailer;
                }

                if (i != 0) {
                    retval = retval + " ";
                }

                if (_p.kind == 0) {
                    retval += tokens[0];
                    break;
                }
                retval = retval + " " + tokens[_p.kind] + STRINGS[13] + escape(_p.image) + STRINGS[15];

                _p = _p.next;
            }

            retval = retval + STRINGS[7] + state.next.beginLine + STRINGS[21] + state.next.beginColumn + "" + lineSeparator;
            rowCount = tokenRows.length;
        }

        if (rowCount == 1) {
            retval = retval + STRINGS[16] + lineSeparator + STRINGS[5];
            if (flags != null) {
                retval = retval + STRINGS[1] + lineSeparator + STRINGS[5];
            }
        } else {
            retval = retval + STRINGS[1] + lineSeparator + STRINGS[5];
        }

        return retval + expectedMsg.toString();
    }

    public ParseState state;
    public int[][] tokenRows;
    public String[] tokens;
    protected String lineSeparator_;
    private static final String[] STRINGS;

    // Decodes the string table: two pools of length-prefixed chunks, each XOR-ed with its own seed.
    static {
        String[] strings = new String[22];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int seed = 26;
        boolean secondPool = false;

        while (true) {
            pos++;
            char[] va = pool.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;

            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 37;
                        break;
                }
                va[i] = (char) (va[i] ^ (seed ^ key));
                i++;
            } while (i < va.length);

            strings[count++] = new String(va).intern();
            pos += chunkLength;
            if (pos < poolLength) {
                chunkLength = pool.charAt(pos);
                continue;
            }

            if (secondPool) {
                break;
            }

            pool = "";
            poolLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            seed = 90;
            secondPool = true;
        }

        STRINGS = strings;
    }

    static String escape(String s) {
        StringBuffer escapedString = new StringBuffer();
        int[] flags = Tables.getFlags();

        for (int i = 0; i < s.length(); i++) {
            if (flags != null) {
                return s;
            }

            char ch;
            switch (s.charAt(i)) {
                case '\u0000':
                    break;
                case '\b':
                    escapedString.append(STRINGS[20]);
                    break;
                case '\t':
                    escapedString.append(STRINGS[12]);
                    break;
                case '\n':
                    escapedString.append(STRINGS[17]);
                    break;
                case '\f':
                    escapedString.append(STRINGS[4]);
                    break;
                case '\r':
                    escapedString.append(STRINGS[18]);
                    break;
                case '"':
                    escapedString.append(STRINGS[11]);
                    break;
                case '\'':
                    escapedString.append(STRINGS[8]);
                    break;
                case '\\':
                    escapedString.append(STRINGS[10]);
                    break;
                default:
                    if ((ch = s.charAt(i)) < ' ' || ch > '~') {
                        String str = STRINGS[0] + Integer.toString(ch, 16);
                        escapedString.append(STRINGS[14] + str.substring(str.length() - 4, str.length()));
                        if (flags != null) {
                            escapedString.append(ch);
                        }
                    } else {
                        escapedString.append(ch);
                    }
                    break;
            }
        }

        return escapedString.toString();
    }

}
