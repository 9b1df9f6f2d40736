package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

class ResponseResultValidator implements Validator<FileLookupWebMsg> {

    private static final String[] messages = new String[]{decode(toChars("")), decode(toChars(""))};

    public void validate(FileLookupWebMsg request, ResponseResult result) {
        if (!StringTools.isValidString(request.getPath())) {
            result.setText(messages[1], false);
        } else {
            try {
                request.getFile();
            } catch (IllegalArgumentException e) {
                result.setText(messages[0], false);
            }
        }
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 65;
        }
        return b;
    }

    private static String decode(char[] b) {
        for (int i = 0, bLen = b.length; i < bLen; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 65;
                    break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
