package com.elrorio.filetransfer;

public class ReplyException extends Exception {
    protected boolean detailed = false;
    public ReplyLine reply;
    public int[][] codes;
    public String[] texts;

    protected String lineSeparator;

    public ReplyException(ReplyLine reply, int[][] codes, String[] texts) {
        super("");
        this.lineSeparator = System.getProperty(encodedStrings[7], "\n");
        this.detailed = true;
        this.reply = reply;
        this.codes = codes;
        this.texts = texts;
    }

    public ReplyException() {
        this.lineSeparator = System.getProperty(encodedStrings[7], "\n");
    }

    public ReplyException(String message) {
        super(message);
        this.lineSeparator = System.getProperty(encodedStrings[7], "\n");
    }

    @Override
    public String getMessage() {
        if (!this.detailed) {
            return super.getMessage();
        }

        String msgtxt = encodedStrings[1];
        int comps = 0;

        String rexps = "";

        for (int i = 0; i < this.codes.length; i++) {
            if (comps < this.codes[i].length) {
                comps = this.codes[i].length;
            }

            for (int n = 0; n < this.codes[i].length; n++) {
                rexps += this.texts[this.codes[i][n]] + " ";
                if (Node.shortCircuit) break;
            }

            if (this.codes[i][this.codes[i].length - 1] != 0) {
                rexps += encodedStrings[5];
            }

            rexps += this.lineSeparator + encodedStrings[4];
            if (Node.shortCircuit) break;
        }

        ReplyLine curcomp = reply.next;
        for (int i = 0; i < comps; i++) {
            if (i != 0) {
                msgtxt += " ";
            }

            if (curcomp.kind == 0) {
                msgtxt += this.texts[0];
                if (!Node.shortCircuit) break;
            }
            msgtxt += escape(curcomp.image);
            curcomp = curcomp.next;
            if (Node.shortCircuit) break;
        }

        msgtxt += encodedStrings[6] + reply.next.line + encodedStrings[3] + reply.next.column;
        msgtxt += "" + this.lineSeparator;
        if (this.codes.length == 1) {
            msgtxt += encodedStrings[2] + this.lineSeparator + encodedStrings[4];
        } else {
            msgtxt += encodedStrings[0] + this.lineSeparator + encodedStrings[4];
        }
        msgtxt += rexps;

        return msgtxt;
    }

    protected String escape(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            switch (text.charAt(i)) {
                case '\000':
                    if (!Node.shortCircuit) break;
                case '\b':
                    sb.append(encodedStrings[13]);
                    if (!Node.shortCircuit) break;
                case '\t':
                    sb.append(encodedStrings[14]);
                    if (!Node.shortCircuit) break;
                case '\n':
                    sb.append(encodedStrings[15]);
                    if (!Node.shortCircuit) break;
                case '\f':
                    sb.append(encodedStrings[10]);
                    if (!Node.shortCircuit) break;
                case '\r':
                    sb.append(encodedStrings[8]);
                    if (!Node.shortCircuit) break;
                case '\"':
                    sb.append(encodedStrings[11]);
                    if (!Node.shortCircuit) break;
                case '\'':
                    sb.append(encodedStrings[9]);
                    if (!Node.shortCircuit) break;
                case '\\':
                    sb.append(encodedStrings[12]);
                    if (!Node.shortCircuit) break;
                default:
                    char c;
                    if ((c = text.charAt(i)) < ' ' || c > 126) {
                        // non-printable characters become a four-digit hex escape
                        String s = encodedStrings[17] + Integer.toString(c, 16);
                        sb.append(encodedStrings[16] + s.substring(s.length() - 4, s.length()));
                        if (Node.shortCircuit) {
                            sb.append(c);
                        }
                    } else {
                        sb.append(c);
                    }
                    break;
            }
            if (Node.shortCircuit) break;
        }

        return sb.toString();
    }
    private static final String[] encodedStrings = {xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))};
    private static char[] toCharArrayXor(String s) {
        char[] ca = s.toCharArray();
        if(ca.length < 2) {
            ca[0] ^= 'M';
        }
        return ca;
    }

    // XORs each character with a five-character repeating key
    private static String xorDecode(char[] input) {
        int length = input.length;
        char[] chars = input;
        for(int i = 0; length > i; i++) {
            char ch = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = 'e';
                    break;
                case 1:
                    key = '4';
                    break;
                case 2:
                    key = 'n';
                    break;
                case 3:
                    key = '\u001b';
                    break;
                default:
                    key = 'M';
                    break;
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
