package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends BaseUserMsg<PasswordValidator<ChangePasswordMsg>> {

    private static final String[] changePasswordMsgStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return changePasswordMsgStrings[1];
    }

    public char[] getPassword() {
        return requestContext.getParameter(changePasswordMsgStrings[2], "").toCharArray();
    }

    public char[] getPasswordConfirm() {
        return requestContext.getParameter(changePasswordMsgStrings[0], "").toCharArray();
    }

    @Override
    protected void validate(PasswordValidator validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ChangePasswordMsg msg);
    }

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\007';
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
                    key = 97;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
