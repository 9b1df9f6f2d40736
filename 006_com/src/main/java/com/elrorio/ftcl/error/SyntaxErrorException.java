package com.elrorio.ftcl.error;

public class SyntaxErrorException extends Exception {
    private static final long serialVersionUID = 1L;
    public ParseNode rootNode;
    public int[][] tokenGroups;
    public String[] tokens;
    protected String lineSeparator;
    private static final String[] messageStrings;

    public SyntaxErrorException(ParseNode rootNode, int[][] tokenGroups, String[] tokens) {
        super(formatMessage(rootNode, tokenGroups, tokens));
        this.lineSeparator = System.getProperty(messageStrings[10], "\n");
        this.rootNode = rootNode;
        this.tokenGroups = tokenGroups;
        this.tokens = tokens;
    }

    public SyntaxErrorException() {
        this.lineSeparator = System.getProperty(messageStrings[10], "\n");
    }

    public SyntaxErrorException(String msg) {
        super(msg);
        this.lineSeparator = System.getProperty(messageStrings[20], "\n");
    }

    private static String formatMessage(ParseNode rootNode, int[][] tokenGroups, String[] tokens) {
        final String lineSeparator = System.getProperty(SyntaxErrorException.messageStrings[10], "\n");
        final StringBuffer sb = new StringBuffer();
        final boolean b = RuntimeFlags.isPrimaryMode();
        int maxSize = 0;
        int n = 0;
        // Collects the expected token sequences, one per line.
        groups:
        while (n < tokenGroups.length) {
            if (maxSize < tokenGroups[n].length) {
                maxSize = tokenGroups[n].length;
            }
            int n3 = 0;
            while (n3 < tokenGroups[n].length) {
                sb.append(tokens[tokenGroups[n][n3]]).append(' ');
                ++n3;
                if (!b) {
                    break groups;
                }
            }
            if (tokenGroups[n][tokenGroups[n].length - 1] != 0) {
                sb.append(SyntaxErrorException.messageStrings[18]);
            }
            sb.append(lineSeparator).append(SyntaxErrorException.messageStrings[9]);
            ++n;
            if (!b) {
                break;
            }
        }
        String s = SyntaxErrorException.messageStrings[2];
        ParseNode parseNode = rootNode.next;
        int selector = 0;
        boolean stopped = false;
        // Describes the tokens that were actually encountered.
        for (int n2 = 0; n2 < maxSize; n2++) {
            if (!b) {
                selector = n2;
                stopped = true;
                break;
            }
            if (n2 != 0) {
                s = s + " ";
            }
            if (parseNode.kind == 0) {
                s = s + tokens[0];
                break;
            }
            s = s + " " + tokens[parseNode.kind] + SyntaxErrorException.messageStrings[4] + escape(parseNode.image) + SyntaxErrorException.messageStrings[8];
            parseNode = parseNode.next;
        }
        if (!stopped) {
            s = s + SyntaxErrorException.messageStrings[21] + rootNode.next.beginLine + SyntaxErrorException.messageStrings[12] + rootNode.next.beginColumn + "" + lineSeparator;
            selector = tokenGroups.length;
        }
        hint: {
            if (selector == 1) {
                s = s + SyntaxErrorException.messageStrings[19] + lineSeparator + SyntaxErrorException.messageStrings[15];
                if (b) {
                    break hint;
                }
            }
            s = s + SyntaxErrorException.messageStrings[0] + lineSeparator + SyntaxErrorException.messageStrings[15];
        }
        return s + sb.toString();
    }

    static String escape(String input) {
        final StringBuffer sb = new StringBuffer();
        final boolean b = RuntimeFlags.isSecondaryMode();
        int i = 0;
        while (i < input.length()) {
            if (b) {
                return input;
            }
            switch (input.charAt(i)) {
                case '\0':
                    break;
                case '\b':
                    sb.append(SyntaxErrorException.messageStrings[6]);
                    break;
                case '\t':
                    sb.append(SyntaxErrorException.messageStrings[5]);
                    break;
                case '\n':
                    sb.append(SyntaxErrorException.messageStrings[3]);
                    break;
                case '\f':
                    sb.append(SyntaxErrorException.messageStrings[16]);
                    break;
                case '\r':
                    sb.append(SyntaxErrorException.messageStrings[17]);
                    break;
                case '\"':
                    sb.append(SyntaxErrorException.messageStrings[11]);
                    break;
                case '\'':
                    sb.append(SyntaxErrorException.messageStrings[1]);
                    break;
                case '\\':
                    sb.append(SyntaxErrorException.messageStrings[14]);
                    break;
                default: {
                    char c;
                    if ((c = input.charAt(i)) < ' ' || c > '~') {
                        // Non-printable characters become a four digit hex escape.
                        String hexCode = SyntaxErrorException.messageStrings[7] + Integer.toString(c, 16);
                        sb.append(SyntaxErrorException.messageStrings[13] + hexCode.substring(hexCode.length() - 4, hexCode.length()));
                    } else {
                        sb.append(c);
                    }
                    break;
                }
            }
            ++i;
        }
        return sb.toString();
    }
    
    // Decodes the packed message table.
    static {
        final String[] messageStrings2 = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0015';
        int position = -1;
        int key = 63;
        int stage = -1;
        String chunk = packed.substring(++position, position + chunkLength);
        while (true) {
            char[] charArray = chunk.toCharArray();
            int n2 = 0;
            do {
                int mask2;
                switch (n2 % 7) {
                    case 0:
                        mask2 = 21;
                        break;
                    case 1:
                        mask2 = 40;
                        break;
                    case 2:
                        mask2 = 116;
                        break;
                    case 3:
                        mask2 = 29;
                        break;
                    case 4:
                        mask2 = 124;
                        break;
                    case 5:
                        mask2 = 30;
                        break;
                    default:
                        mask2 = 58;
                        break;
                }
                charArray[n2] = (char) (charArray[n2] ^ (key ^ mask2));
                n2++;
            } while (n2 < charArray.length);
            String message = new String(charArray).intern();
            messageStrings2[count++] = message;
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (stage == 0) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u000e';
                position = -1;
                key = 123;
                stage = 0;
            }
            chunk = packed.substring(++position, position + chunkLength);
        }
        messageStrings = messageStrings2;
    }
}
