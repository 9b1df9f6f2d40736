package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class ContactListMsg extends BaseContactMsg<ContactListMsg.Handler> {

    private static final String name = decrypt("");
    
    public ContactListMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 61;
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
        void handle(ContactListMsg contactListMsg);
    }
}
