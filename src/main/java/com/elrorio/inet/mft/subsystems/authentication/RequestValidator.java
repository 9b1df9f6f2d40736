package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

import java.util.Arrays;

class RequestValidator implements Validator {

    private static final String[] messages = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    public void validate(final WebMsg msg, final ResponseResult result) {
        throw new UnsupportedOperationException(msg.toString());
    }

    /**
     * Requires a session attribute and a valid request parameter.
     */
    public void checkSession(final HashCheckMsg msg, final ResponseResult result){
        Object attr = msg.getRequestContext().getHttpSessionAttribute(messages[1]);
        String emptyParam = msg.getEmptyParam();
        if (attr == null || !StringTools.isValidString(emptyParam)) {
            result.setText(messages[0], false);
        }
    }

    public void checkPasswordChange(final KeyGenerateMsg msg, final ResponseResult result){
        try {
            msg.getKeySize();
        } catch (NumberFormatException ignore) {
            result.setText(messages[6], false);
            return;
        }
        try {
            msg.getKeyAlgorithm();
        } catch (IllegalArgumentException ignore) {
            result.setText(messages[5], false);
            return;
        }
        String defaultParam = msg.getDefaultParam();
        String routeKey = (String) msg.getRequestContext().getHttpSessionAttribute(messages[4]);
        if (defaultParam == null || !defaultParam.equals(routeKey)) {
            result.setText(messages[3], false);
        } else if (!Arrays.equals(msg.getPassphrase(), msg.getConfirmPassphrase())) {
            result.setErrorKey(messages[2]);
        }
    }

    public void checkUpload(final KeyImportMsg msg, final ResponseResult result){
        if (!(msg.getRequest() instanceof MultipartHttpServletRequest) ||
                msg.getUploadedFile() == null ||
                msg.getUploadedFile().getSize() == 0) {
            result.setErrorKey(messages[7]);
        } else {
            try {
                msg.getKeyAlgorithm();
            } catch (IllegalArgumentException ignore) {
                result.setText(messages[5], false);
            }
        }
    }

    private static char[] xorToChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= (0 ^ 74);
        }
        return ch;
    }

    // XORs each char with a key cycling over five values
    private static String xorToString(char[] ch) {
        for (int i = 0, n = ch.length; i < n; i++) {
            int x;
            switch (i % 5) {
                case 0:
                    x = 41;
                    break;
                case 1:
                    x = 118;
                    break;
                case 2:
                    x = 53;
                    break;
                case 3:
                    x = 79;
                    break;
                default:
                    x = 74;
            }
            ch[i] ^= (char)x;
        }
        return new String(ch).intern();
    }
}
