package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;

class IpAccessValidator<T extends BaseUserMsg> extends Validator<T> {

    private static final String[] decodedStrings = new String[]{
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    public IpAccessValidator(ViewHelper helper) {
        super(helper);
    }

    public void validate(AddIpAccessMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertValidMask(msg.getMask(), result);
    }

    public void validate(EditIpAccessMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
        assertValidMask(msg.getMask(), result);
    }

    public void validate(DeleteIpAccessMsg msg, ResponseResult result) {
        assertOperationAllowed(msg, result);
    }

    private void assertValidMask(String mask, ResponseResult result) {
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(mask, result, decodedStrings[1]);
    }

    private void assertOperationAllowed(EditIpAccessMsg msg, ResponseResult result) {
        super.assertOperationAllowed(msg, result);
        if (helper.findIpAccessMask(helper.getManagedUser(), msg.getMaskId()) == null) {
            result.setText(decodedStrings[0], false);
        }
    }

    private void assertOperationAllowed(DeleteIpAccessMsg msg, ResponseResult result) {
        super.assertOperationAllowed(msg, result);
        if (!WebTools.isForwardRequest(msg.getRequest()))
            result.setText(decodedStrings[0], false);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 114);
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 114 : 99 : 101 : 11 : 81));
        }
        return (new String(chars)).intern();
    }
}
