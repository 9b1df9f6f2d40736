package com.elrorio.inet.mftserver;

/**
 * Thrown when parsing meets unexpected input. The message lists the tokens found at the failure point and the token sequences that
 * would have been accepted there.
 */
public class ParseException2 extends java.lang.Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The node at which parsing stopped; the nodes following it are the offending input.
     */
    public ParseNode state;

    /**
     * Sequences of token kinds that would have been acceptable when this exception was thrown.
     */
    public int[][] tokenSets;

    /**
     * Printable name of each token kind.
     */
    public String[] tokenNames;

    protected String lineSeparator;

    /**
     * accepts the result object, the list of legal tokens and the list of token types
     */
    public ParseException2(ParseNode state, int[][] expected, String[] tokenNames) {
        super(formatMessage(state, expected, tokenNames));
        lineSeparator = System.getProperty(messages[9], "\n");
        this.state = state;
        this.tokenSets = expected;
        this.tokenNames = tokenNames;
    }

    public ParseException2() {
        super();
        lineSeparator = System.getProperty(messages[8], "\n");
    }

    /**
     * @param message the message to be displayed.
     */
    public ParseException2(String message) {
        super(message);
        lineSeparator = System.getProperty(messages[8], "\n");
    }

    /**
     * Builds the message from the offending input and the expected token sequences.
     */
    private static String formatMessage(ParseNode state, int[][] expectedArgs, String[] tokenImage) {
        String lineSep = System.getProperty(messages[8], "\n");

        StringBuffer tokens = new StringBuffer();
        int maxSize = 0;
        for (int i = 0; i < expectedArgs.length; i++) {
            if (maxSize < expectedArgs[i].length) {
                maxSize = expectedArgs[i].length;
            }
            for (int j = 0; j < expectedArgs[i].length; j++) {
                tokens.append(tokenImage[expectedArgs[i][j]]).append(' ');
            }
            if (expectedArgs[i][expectedArgs[i].length - 1] != 0) {
                tokens.append(messages[17]);
            }
            tokens.append(lineSep).append(messages[5]);
        }

        String message = messages[0];

        ParseNode local = state.parent;
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                message += " ";
            }
            if (local.kind == 0) {
                message += tokenImage[0];
                break;
            }
            message += " " + tokenImage[local.kind] + messages[19] + escape(local.label) + messages[4];
            local = local.parent;
        }
        message += messages[10] + state.parent.tag + messages[11] + state.parent.flags + "" + lineSep;

        if (expectedArgs.length == 1) {
            message += messages[14] + lineSep + messages[21];
        } else {
            message += messages[1] + lineSep + messages[21];
        }

        return message + tokens.toString();
    }

    /**
     * Replaces unprintable characters by their escaped or unicode representation.
     */
    static String escape(String str) {
        StringBuffer retval = new StringBuffer();
        for (int ch = 0; ch < str.length(); ch++) {
            switch (str.charAt(ch)) {
                case 0:
                    break;
                case 8:
                    retval.append(messages[16]);
                    break;
                case 9:
                    retval.append(messages[12]);
                    break;
                case 10:
                    retval.append(messages[13]);
                    break;
                case 12:
                    retval.append(messages[15]);
                    break;
                case 13:
                    retval.append(messages[20]);
                    break;
                case 34:
                    retval.append(messages[7]);
                    break;
                case 39:
                    retval.append(messages[3]);
                    break;
                case 92:
                    retval.append(messages[18]);
                    break;
                default:
                    if ((str.charAt(ch) < 0x20) || (str.charAt(ch) > 0x7e)) {
                        String s = messages[6] + Integer.toString(str.charAt(ch), 16);

                        retval.append(messages[2] + s.substring(s.length() - 4, s.length()));
                    } else {
                        retval.append(str.charAt(ch));
                    }
                    break;
            }
        }
        return retval.toString();
    }

    private static final String[] messages;

    // The message texts are stored XOR-encoded as length-prefixed segments and decoded once at class load.
    static {
        String[] decoded = new String[22];
        int count = decodeStrings("", '\r', 74, decoded, 0);
        decodeStrings("", '\u0002', 72, decoded, count);
        messages = decoded;
    }

    private static int decodeStrings(String data, char firstLength, int key, String[] target, int count) {
        final int[] mask = {9, 79, 6, 48, 48, 56, 4};
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
    }
}
