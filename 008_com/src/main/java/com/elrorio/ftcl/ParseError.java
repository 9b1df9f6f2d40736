package com.elrorio.ftcl;

public class ParseError extends Error {
    static final int CODE_0 = 0;
    static final int CODE_1 = 1;
    static final int CODE_2 = 2;
    static final int CODE_3 = 3;
    int code;

    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};


    protected static final String escape(String s) {
        int x = Node2.controlFlag;
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < s.length(); i++) {
            switch (s.charAt(i)) {
                case 0:
                    if (x == 0)
                        continue;
                case 8:
                    retval.append(strings[3]);
                    if (x == 0)
                        continue;

                case 9:
                    retval.append(strings[9]);
                    if (x == 0)
                        continue;

                case 10:
                    retval.append(strings[7]);
                    if (x == 0)
                        continue;

                case 12:
                    retval.append(strings[2]);
                    if (x == 0)
                        continue;

                case 13:
                    retval.append(strings[1]);
                    if (x == 0)
                        continue;

                case 34:
                    retval.append(strings[6]);
                    if (x == 0)
                        continue;

                case 39:
                    retval.append(strings[4]);
                    if (x == 0)
                        continue;

                case 92:
                    retval.append(strings[5]);
                    if (x == 0)
                        continue;

                default:
                    if ((ch = s.charAt(i)) < 0x20 || ch > 0x7e) {
                        String s2 = strings[0] + Integer.toString(ch, 16);
                        retval.append(strings[8] + s2.substring(s2.length() - 4, s2.length()));

                        if (x != 0) {
                            retval.append(ch);


                        }
                    } else {
                        retval.append(ch);


                    }
            }

            if (x != 0)
                break;

        }
        return (retval.toString());
    }

    protected static String formatMessage(boolean eofSeen, int col1, int col2, int line, String curToken, char curChar) {
        return (strings[13] +
                col2 + strings[16] + line + strings[15] + (eofSeen ?
                strings[10] : ("" + escape(String.valueOf(curChar)) + "" + strings[14] + (int) curChar + strings[12])) + strings[11] + escape(curToken) + "");
    }

    @Override
    public String getMessage() {
        return super.getMessage();


    }

    public ParseError() {
        super();


    }

    public ParseError(String message, int reason) {
        super(message);
        code = reason;


    }

    public ParseError(boolean eofSeen, int line, int column, int endCol, String curToken, char curChar, int reason) {
        this(formatMessage(eofSeen, line, column, endCol, curToken, curChar), reason);

    }

    private static char[] decodeChars(String in) {
        char[] data = in.toCharArray();
        if (data.length < 2) {
            data[0] ^= 37;
        }
        return data;
    }

    private static String decodeString(char[] in) {
        char[] out = in;
        for (int n = 0, len = out.length; n < len; n++) {
            out[n] ^= (n % 5 == 0) ? 66 : (n % 5 == 1) ? 89 : (n % 5 == 2) ? 44 : (n % 5 == 3) ? 101 : 37;
        }
        return new String(out).intern();
    }
}
