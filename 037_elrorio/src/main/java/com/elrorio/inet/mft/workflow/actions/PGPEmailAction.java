package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.util.StringUtil;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String BODY_SEPARATOR;
    protected static final String CHARSET;

    static {
        CHARSET = unmaskString("".toCharArray());
        BODY_SEPARATOR = unmaskString("".toCharArray());
    }

    protected PGPEmailAction(String descriptor) {
        super(descriptor);
    }

    protected String[] splitMessageData(EmailMessage message) throws Exception {
        return splitMessageData(StringUtil.decode(message.getMessage(), CHARSET));
    }

    protected String[] splitMessageData(String message) throws Exception {
        int separator = message.indexOf(BODY_SEPARATOR);
        String subject = separator > 0 ? message.substring(0, separator) : null;
        message = separator > 0 ? message.substring(separator + BODY_SEPARATOR.length()) : message;
        return new String[]{subject, message};
    }

    // Reverses the repeating five-value XOR mask applied to the string constants.
    private static String unmaskString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
