package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;

abstract class BaseVirtualPathMsg<V extends Validator<? extends BaseVirtualPathMsg>> extends BaseUserMsg<V> {

    private static final String[] virtualPathMsgStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    BaseVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return virtualPathMsgStrings[0] + getPathId();
    }

    public String getPathId() {
        return requestContext.getParameter(virtualPathMsgStrings[1], "");
    }

    @Override
    public boolean isValid(V validator) {
        validate(validator, getResult());

        return getResult().isSuccess();
    }

    @Override
    protected abstract void validate(V validator, ResponseResult result);

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'u';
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
                    key = 99;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
