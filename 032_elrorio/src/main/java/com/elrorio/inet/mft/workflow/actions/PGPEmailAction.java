package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.util.StringUtil;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String CHARSET;
    protected static final String BODY_SEPARATOR;

    static {
        char[] chars = "".toCharArray();
        char[] chars1 = "".toCharArray();
        CHARSET = decodeToString(chars);
        BODY_SEPARATOR = decodeToString(chars1);
    }

    protected PGPEmailAction(String name) {
        super(name);
    }

    protected String[] splitMessageData(EmailMessage message) throws Exception {
        return splitMessageData(StringUtil.newString(message.getMessage(), CHARSET));
    }

    protected String[] splitMessageData(String messageData) throws Exception {
        int pos = messageData.indexOf(BODY_SEPARATOR);
        String signature = pos > 0 ? messageData.substring(0, pos) : null;
        String body = pos > 0 ? messageData.substring(pos + BODY_SEPARATOR.length()) : messageData;
        return new String[]{signature, body};
    }

    // Decodes an obfuscated string literal by XOR with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
