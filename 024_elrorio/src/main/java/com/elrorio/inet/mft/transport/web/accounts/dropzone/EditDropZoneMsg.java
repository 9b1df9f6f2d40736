package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class EditDropZoneMsg extends BaseDropZoneMsg<EditDropZoneMsg.Handler> {

    private static final String name = decode(toChars(""));

    public EditDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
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
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends BaseDropZoneMsg.HandlerBase {

        void handle(EditDropZoneMsg msg);
    }
}
