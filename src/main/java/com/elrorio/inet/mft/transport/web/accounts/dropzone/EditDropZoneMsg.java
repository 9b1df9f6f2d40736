package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class EditDropZoneMsg extends BaseDropZoneMsg<EditDropZoneMsg.Handler> {

    private static final String editName = decodeString(toKeyedChars(""));

    public EditDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return editName;
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    @Override
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    // Prepares an encoded string for decoding; single-character strings get an extra key applied.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {

        void handle(EditDropZoneMsg msg);

    }

}
