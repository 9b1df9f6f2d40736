package com.elrorio.inet.mftserver;

public class TokenParseException extends Exception {


    private static final long serialVersionUID = 1L;

    public ErrorLocation location;

    public int[][] tokenSets;

    public String[] tokens;

    protected String lineSeparator;

    public TokenParseException(ErrorLocation currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(TokenParseException.buildMessage(currentToken, expectedTokenSequences, tokenImage));
        this.lineSeparator = System.getProperty(decodedStrings[18], "\n");
        this.location = currentToken;
        tokenSets = expectedTokenSequences;
        tokens = tokenImage;
    }

    public TokenParseException() {
        super();
        this.lineSeparator = System.getProperty(decodedStrings[18], "\n");
    }

    public TokenParseException(String message) {
        super(message);
        this.lineSeparator = System.getProperty(decodedStrings[0], "\n");
    }

    private static String buildMessage(ErrorLocation currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        String eol = System.getProperty(decodedStrings[18], "\n");
        final boolean strictMode = ExpressionParser.isStrictMode();
        StringBuffer expected = new StringBuffer();
        int maxSize = 0;
        sequences:
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length) maxSize = expectedTokenSequences[i].length;
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
                // outside strict mode only the first expected token is listed
                if (!strictMode) break sequences;
            }
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) { expected.append(decodedStrings[20]);
            }
            expected.append(eol).append(decodedStrings[6]);
        }
        String retval = decodedStrings[2];
        ErrorLocation tok = currentToken.next;
        int sequenceCount = expectedTokenSequences.length;
        boolean complete = true;
        for (int i = 0; i < maxSize; i++) {
            if (!strictMode) {
                sequenceCount = i;
                complete = false;
                break;
            }
            if (i != 0) retval += " ";
            if (tok.kind == 0) {
                retval += tokenImage[0];
                break;
            }
            retval += " " + tokenImage[tok.kind];
            retval = retval + decodedStrings[4] + escapeString(tok.text)
                    + decodedStrings[12];
            tok = tok.next;
        }
        if (complete) {
            retval += decodedStrings[16]
                    + currentToken.next.line + decodedStrings[9]
                    + currentToken.next.column;
            retval += "" + eol;
        }
        if (sequenceCount == 1)
            retval += decodedStrings[8] + eol + decodedStrings[15];
        else
            retval += decodedStrings[5] + eol + decodedStrings[15];
        return retval + expected.toString();
    }

    static String escapeString(String str) {
        StringBuffer buffer = new StringBuffer();
        final boolean debugMode = ExpressionParser.isStrictMode();

        for (int i = 0; i < str.length(); i++) {
            if (!debugMode) return str;
            switch (str.charAt(i)) {
                case 0:
                    break;
                case '\b':
                    buffer.append(decodedStrings[19]);
                    break;
                case '\t':
                    buffer.append(decodedStrings[17]);
                    break;
                case '\n':
                    buffer.append(decodedStrings[14]);
                    break;
                case '\f':
                    buffer.append(decodedStrings[10]);
                    break;
                case '\r':
                    buffer.append(decodedStrings[1]);
                    break;
                case '\"':
                    buffer.append(decodedStrings[3]);
                    break;
                case '\'':
                    buffer.append(decodedStrings[11]);
                    break;
                case '\\':
                    buffer.append(decodedStrings[13]);
                    break;
                default:
                    char ch;
                    if ((ch = str.charAt(i)) < 32 || ch > 126) {
                        String s = decodedStrings[21] + Integer.toString(ch, 16);
                        buffer.append(decodedStrings[7] + s.substring(s.length() - 4, s.length()));
                        if (!debugMode) buffer.append(ch);
                    } else {
                        buffer.append(ch);
                    }
            }
        }
        return buffer.toString();
    }

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[22];
        int count = 0;
        String currentString = "";
        int length = currentString.length();
        char chunkLength = '\u000e';
        int start = -1;
        int key = 36;
        boolean lastBlock = false;
        while (true) {
            start++;
            char[] chars = currentString.substring(start, start + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ (i % 7 == 0 ? 48
                        : (i % 7 == 1 ? 5 : (i % 7 == 2 ? 23 : (i % 7 == 3 ? 112
                        : (i % 7 == 4 ? 10 : (i % 7 == 5 ? 89 : 36))))))));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((start += chunkLength) < length) {
                chunkLength = currentString.charAt(start);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second encoded block
            currentString = "";
            length = currentString.length();
            chunkLength = '\u0003';
            start = -1;
            key = 52;
            lastBlock = true;
        }
        decodedStrings = strings;
    }

}
