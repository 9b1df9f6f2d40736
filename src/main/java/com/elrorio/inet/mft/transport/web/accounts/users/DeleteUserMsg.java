package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends BaseUserMsg<Validator<DeleteUserMsg>> {

    private static final String[] deleteUserStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return deleteUserStrings[3];
    }

    @Override
    public String getParametersString() {
        return String.format(deleteUserStrings[1], ArrayTools.toString(getUserIds()),
                isDeleteOwnedAccounts());
    }

    public String[] getUserIds() {
        return requestContext.getParameters(deleteUserStrings[0], new String[0]);
    }

    public boolean isDeleteOwnedAccounts() {
        return requestContext.getParameterBoolean(deleteUserStrings[2]);
    }

    @Override
    protected void validate(Validator<DeleteUserMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(DeleteUserMsg msg);
    }

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'U';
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
                    key = 126;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
