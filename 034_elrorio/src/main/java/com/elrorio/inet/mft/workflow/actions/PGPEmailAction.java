package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction
extends PGPAction {
    protected static final String BODY_SEPARATOR = xorToString(toCharBuffer(""));
    protected static final String CHARSET = xorToString(toCharBuffer(""));

    protected String[] splitMessageData(MailMessage mailMessage) throws Exception {
        String text = StringTools.decode(mailMessage.getData(), CHARSET);
        return this.splitMessageData(text);
    }

    protected String[] splitMessageData(String data) throws Exception {
        String header;
        int pos = data.indexOf(BODY_SEPARATOR);
        if (pos > 0) {
            header = data.substring(0, pos);
        } else {
            header = null;
        }
        String body = pos > 0 ? data.substring(pos + BODY_SEPARATOR.length()) : data;
        return new String[]{header, body};
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x28);
        }
        return cArray;
    }

    // XORs each character with a key chosen by its position and interns the result
    private static String xorToString(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            char[] cArray3 = cArray2;
            int n3 = n2++;
            cArray3[n3] = (char)(cArray3[n3] ^ (switch (n3 % 5) {
                case 0 -> 23;
                case 1 -> 18;
                case 2 -> 40;
                case 3 -> 3;
                default -> 40;
            }));
        }
        return new String(cArray2).intern();
    }
}
