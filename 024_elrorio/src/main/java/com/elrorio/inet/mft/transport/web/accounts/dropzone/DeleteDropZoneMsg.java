package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class DeleteDropZoneMsg extends BaseDropZoneMsg<DeleteDropZoneMsg.Handler> {

    private static final String[] nameParts = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public DeleteDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return nameParts[0];
    }

    public String[] getDropZoneNames() {
        return requestContext.getParameters(nameParts[1], new String[0]);
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    @Override
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends BaseDropZoneMsg.HandlerBase {

        void handle(DeleteDropZoneMsg msg);
    }
}
