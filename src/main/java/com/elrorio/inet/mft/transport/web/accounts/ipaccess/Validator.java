package com.elrorio.inet.mft.transport.web.accounts.ipaccess;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;

class Validator implements com.elrorio.inet.mft.transport.web.servlet.Validator {
    private static final String[] strings = new String[]{
            decode(xorChars("")),
            decode(xorChars(""))
    };

    public void validate(WebMsg msg, ResponseResult result) {
        throw new UnsupportedOperationException();
    }

    public void validate(AddIpAccessMsg msg, ResponseResult result) {
        validateMask(msg.getMask(), result);
    }

    public void validate(EditIpAccessMsg msg, ResponseResult result) {
        validateMask(msg.getMask(), result);
        validateMask(msg.getNewMask(), result);
    }

    public void validate(DeleteIpAccessMsg msg, ResponseResult result) {
        if (msg.getMasks() == null || !WebTools.isForwardRequest(msg.getRequest())) {
            result.setText(strings[1], false);
        }
    }

    private void validateMask(String mask, ResponseResult result) {
        if (!StringTools.isValidString(mask)) {
            result.setErrorKey(strings[0]);
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
