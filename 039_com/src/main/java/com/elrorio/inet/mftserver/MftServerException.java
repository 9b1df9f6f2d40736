package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class MftServerException
extends Exception {
    private static final long serialVersionUID = 1L;
    public ErrorFrame error;
    public int[][] tokenIndexes;
    public String[] tokens;
    protected String newline;
    private static final String[] strings;

    public MftServerException(ErrorFrame errorFrame, int[][] nArray, String[] stringArray) {
        super(MftServerException.buildMessage(errorFrame, nArray, stringArray));
        this.newline = System.getProperty(strings[18], "\n");
        this.error = errorFrame;
        this.tokenIndexes = nArray;
        this.tokens = stringArray;
    }

    public MftServerException() {
        this.newline = System.getProperty(strings[17], "\n");
    }

    public MftServerException(String string) {
        super(string);
        this.newline = System.getProperty(strings[17], "\n");
    }

    private static String buildMessage(ErrorFrame errorFrame, int[][] nArray, String[] stringArray) {
        String string = System.getProperty(strings[17], "\n");
        Parameters[] parametersArray = ActionArgumentConverter.currentParameters();
        StringBuffer stringBuffer = new StringBuffer();
        int n2 = 0;
        outer:
        for (int n3 = 0; n3 < nArray.length; n3++) {
            if (n2 < nArray[n3].length) {
                n2 = nArray[n3].length;
            }
            for (int n4 = 0; n4 < nArray[n3].length; n4++) {
                stringBuffer.append(stringArray[nArray[n3][n4]]).append(' ');
                if (parametersArray != null) {
                    break outer;
                }
            }
            if (nArray[n3][nArray[n3].length - 1] != 0) {
                stringBuffer.append(strings[0]);
            }
            stringBuffer.append(string).append(strings[1]);
        }
        String string2 = strings[3];
        ErrorFrame errorFrame2 = errorFrame.next;
        boolean interrupted = false;
        for (int n5 = 0; n5 < n2; n5++) {
            if (parametersArray != null) {
                interrupted = true;
                break;
            }
            if (n5 != 0) {
                string2 = string2 + " ";
            }
            // a frame of kind 0 ends the sequence
            if (errorFrame2.kind == 0) {
                string2 = string2 + stringArray[0];
                break;
            }
            string2 = string2 + " " + stringArray[errorFrame2.kind];
            string2 = string2 + strings[20];
            string2 = string2 + MftServerException.escape(errorFrame2.text);
            string2 = string2 + strings[2];
            errorFrame2 = errorFrame2.next;
        }
        if (!interrupted) {
            string2 = string2 + strings[9] + errorFrame.next.line + strings[12] + errorFrame.next.column + "" + string;
        }
        if (!interrupted && nArray.length == 1) {
            string2 = string2 + strings[6] + string + strings[16];
        } else {
            string2 = string2 + strings[8] + string + strings[16];
        }
        return string2 + stringBuffer.toString();
    }

    static String escape(String string) {
        StringBuffer stringBuffer = new StringBuffer();
        Parameters[] parametersArray = ActionArgumentConverter.currentParameters();
        for (int n = 0; n < string.length(); n++) {
            if (parametersArray != null) {
                return string;
            }
            switch (string.charAt(n)) {
                case '\0': {
                    // null characters are dropped
                    break;
                }
                case '\b': {
                    stringBuffer.append(strings[19]);
                    break;
                }
                case '\t': {
                    stringBuffer.append(strings[7]);
                    break;
                }
                case '\n': {
                    stringBuffer.append(strings[15]);
                    break;
                }
                case '\f': {
                    stringBuffer.append(strings[5]);
                    break;
                }
                case '\r': {
                    stringBuffer.append(strings[14]);
                    break;
                }
                case '\"': {
                    stringBuffer.append(strings[21]);
                    break;
                }
                case '\'': {
                    stringBuffer.append(strings[10]);
                    break;
                }
                case '\\': {
                    stringBuffer.append(strings[13]);
                    break;
                }
                default: {
                    char c;
                    if ((c = string.charAt(n)) < ' ' || c > '~') {
                        String string2 = strings[11] + Integer.toString(c, 16);
                        stringBuffer.append(strings[4] + string2.substring(string2.length() - 4, string2.length()));
                    } else {
                        stringBuffer.append(c);
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    // Decodes the string table: length-prefixed chunks, each XOR-masked with a per-part key.
    static {
        String[] stringArray = new String[22];
        int[] mask = {58, 35, 75, 110, 105, 4, 127};
        int n = 0;
        String string = "";
        int n2 = "".length();
        char c = '\u0003';
        int n3 = -1;
        int key = 85;
        boolean lastPart = false;
        while (true) {
            n3++;
            char[] cArray = string.substring(n3, n3 + c).toCharArray();
            int n8 = 0;
            do {
                cArray[n8] = (char) (cArray[n8] ^ (key ^ mask[n8 % 7]));
            } while (++n8 < cArray.length);
            stringArray[n++] = new String(cArray).intern();
            if ((n3 += c) < n2) {
                c = string.charAt(n3);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            n2 = "".length();
            c = '\u0002';
            n3 = -1;
            key = 61;
            lastPart = true;
        }
        strings = stringArray;
    }
}
