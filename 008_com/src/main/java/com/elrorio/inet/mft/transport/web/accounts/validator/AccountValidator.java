package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditAccountMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

public class AccountValidator implements Validator {

    private static final String emailErrorKey = decodeString(prepareChars(""));

    public void validate(WebMsg request, ResponseResult result) {
        throw new UnsupportedOperationException();
    }

    public void validate(AccountMsg request, ResponseResult result) {
    }

    public void validate(EditAccountMsg request, ResponseResult result) {
        if (!request.getRequestContext().isPostMethod()) {
            return;
        }
        validateEmailAddress(request, result);
    }

    private void validateEmailAddress(EditAccountMsg msg, ResponseResult result) {
        String emailAddress = msg.getValueObject().getEmailAddress();

        if (!StringTools.isValidString(emailAddress)) {
            return;
        }
        EmailAddress em = new EmailAddress(emailAddress);

        if (!em.isValid()) {
            result.setErrorKey(emailErrorKey);
        }
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0xe;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
