package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AddContactMsg extends BaseContactMsg<AddContactMsg.Handler> {

    private static final String name = decrypt("");

    public AddContactMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());

    }

    @Override
    public String getName() {
        return name;
    }

    public interface Handler extends HandlerBase {
        void handle(AddContactMsg addContactMsg);
    }
}
