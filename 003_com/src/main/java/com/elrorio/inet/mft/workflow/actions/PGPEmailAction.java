package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MimeMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String BODY_SEPARATOR = xorToString(toXorChars(""));
    protected static final String CHARSET = xorToString(toXorChars(""));

    protected String[] splitMessageData(MimeMessage message) throws Exception {
        return splitMessageData(StringTools.decode(message.serialize(), CHARSET));
    }

    protected String[] splitMessageData(String contents) throws Exception {
        int bodyIndex = contents.indexOf(BODY_SEPARATOR);
        String header = bodyIndex > 0 ? contents.substring(0, bodyIndex) : null;
        String body = bodyIndex > 0 ? contents.substring(bodyIndex + BODY_SEPARATOR.length()) : contents;
        return new String[]{header, body};
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1F;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x69;
                    break;
                case 1:
                    chars[i] ^= 0x29;
                    break;
                case 2:
                    chars[i] ^= 0x0B;
                    break;
                case 3:
                    chars[i] ^= 0x3A;
                    break;
                default:
                    chars[i] ^= 0x1F;
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
