package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class DeleteDropZoneMsg extends BaseDropZoneMsg<DeleteDropZoneMsg.Handler> {

    private static final String[] names;

    public DeleteDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return names[1];
    }

    public String[] getDropZoneNames() {
        String[] dropZoneNames = requestContext.getParameters(names[0]);
        return dropZoneNames != null ? dropZoneNames : new String[0];
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    @Override
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    // Decodes an obfuscated string constant.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {

        void handle(DeleteDropZoneMsg msg);

    }

    static {
        names = new String[]{
                unscramble(toKeyedChars("")),
                unscramble(toKeyedChars(""))};
    }
}
