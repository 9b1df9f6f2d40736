package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class BaseUserMsg<V extends Validator<? extends BaseUserMsg>> extends WebMsg {

    private static final String[] userMsgStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    BaseUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return userMsgStrings[0] + getUserId();
    }

    public String getUserId() {
        return requestContext.getParameter(userMsgStrings[1], null);
    }

    public boolean isValid(V validator) {
        validate(validator, getResult());

        return getResult().isSuccess();
    }

    protected abstract void validate(V validator, ResponseResult result);

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '9';
        return chars;
    }

    /**
     * Decodes an XOR-encoded constant with a five-value rolling key.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
