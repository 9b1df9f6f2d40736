package com.elrorio.inet.mft.subsystems.triggers.expression;

public class TokenMgrError extends Error {
    static final int LEXICAL_ERROR = 0;
    static final int LOOP_DETECTED = 3;
    static final int STATIC_LEXER_ERROR = 1;
    int errorCode;
    private static final long serialVersionUID = 1L;
    static final int INVALID_LEXICAL_STATE = 2;
    private static final String[] messages;

    // Decodes the message table: two length-prefixed segments, each XOR-ed with its own key.
    static {
        String str = "";
        String[] res = new String[17];
        int id = 0;
        int len = str.length();
        int pos = -1;
        char ch = 2;
        int state = 4;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = str.substring(pos, pos + ch).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (state ^ "\r\u0015\u006d\u0045\u0014\u004e\u004e".charAt(j % 7)));
                j++;
            } while (j < chars.length);
            res[id++] = new String(chars).intern();
            pos += ch;
            if (pos < len) {
                ch = str.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            str = "";
            len = str.length();
            ch = 4;
            pos = -1;
            state = 55;
            secondPart = true;
        }
        messages = res;
    }

    protected static final String addEscapes(String str) {
        StringBuffer retval = new StringBuffer();
        int[] flags = ParameterValueFactory.getFlags();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            if (flags != null) {
                return str;
            }
            switch (str.charAt(i)) {
                case 0:
                    break;
                case 8:
                    retval.append(TokenMgrError.messages[14]);
                    break;
                case 9:
                    retval.append(TokenMgrError.messages[1]);
                    break;
                case 10:
                    retval.append(TokenMgrError.messages[5]);
                    break;
                case 12:
                    retval.append(TokenMgrError.messages[0]);
                    break;
                case 13:
                    retval.append(TokenMgrError.messages[8]);
                    break;
                case 34:
                    retval.append(TokenMgrError.messages[2]);
                    break;
                case 39:
                    retval.append(TokenMgrError.messages[3]);
                    break;
                case 92:
                    retval.append(TokenMgrError.messages[12]);
                    break;
                default:
                    if ((ch = str.charAt(i)) < 32 || ch > 126) {
                        String s = TokenMgrError.messages[15] + Integer.toString(ch, 16);
                        retval.append(TokenMgrError.messages[9] + s.substring(s.length() - 4, s.length()));
                    } else {
                        retval.append(ch);
                    }
                    break;
            }
        }
        return retval.toString();
    }

    protected static String LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar) {
        return (TokenMgrError.messages[16] + errorLine + TokenMgrError.messages[4] + errorColumn + TokenMgrError.messages[10] + (EOFSeen ? TokenMgrError.messages[6] : "" + addEscapes(String.valueOf(curChar)) + "" + TokenMgrError.messages[13] + ((int) curChar) + TokenMgrError.messages[7]) + TokenMgrError.messages[11] + addEscapes(errorAfter) + "");
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public TokenMgrError() {
    }

    public TokenMgrError(String message, int reason) {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
        this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
    }
}
