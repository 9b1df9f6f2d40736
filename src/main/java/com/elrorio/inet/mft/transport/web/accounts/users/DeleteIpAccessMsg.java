package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteIpAccessMsg extends BaseUserMsg<IpAccessValidator<DeleteIpAccessMsg>> {

    private static final String[] deleteIpAccessStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public DeleteIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return deleteIpAccessStrings[0];
    }

    @Override
    public String getParametersString() {
        return deleteIpAccessStrings[2] + ArrayTools.toString(getMaskIds());
    }

    public String[] getMaskIds() {
        return requestContext.getParameters(deleteIpAccessStrings[1], new String[0]);
    }

    @Override
    protected void validate(IpAccessValidator<DeleteIpAccessMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {

        void handle(DeleteIpAccessMsg msg);
    }

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'R';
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
                    key = 32;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
