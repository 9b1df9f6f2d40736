package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<DeleteDlpEntryMsg>> {

    private static final String[] deleteDlpEntryStrings = {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public DeleteDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return deleteDlpEntryStrings[2];
    }

    @Override
    public String getParametersString() {
        return deleteDlpEntryStrings[1] + ArrayTools.toString(getEntryIds());
    }

    public String[] getEntryIds() {
        return requestContext.getParameters(deleteDlpEntryStrings[0], new String[0]);
    }

    @Override
    protected void validate(VirtualPathValidator<DeleteDlpEntryMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {

        void handle(DeleteDlpEntryMsg msg);
    }

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '<';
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
                    key = 39;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
