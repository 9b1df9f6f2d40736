package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteVirtualPathMsg extends BaseVirtualPathMsg<VirtualPathValidator<DeleteVirtualPathMsg>> {

    private static final String[] deleteVirtualPathStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public DeleteVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return deleteVirtualPathStrings[0];
    }

    @Override
    public String getParametersString() {
        return deleteVirtualPathStrings[1] + ArrayTools.toString(getPathIds());
    }

    public String[] getPathIds() {
        return requestContext.getParameters(deleteVirtualPathStrings[2], new String[0]);
    }

    @Override
    protected void validate(VirtualPathValidator<DeleteVirtualPathMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {

        void handle(DeleteVirtualPathMsg msg);
    }

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\001';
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
                    key = 16;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
