package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class ManageContactsMsg extends BaseContactMsg<ManageContactsMsg.Handler> {
    private static final String msgName = decodeString(toMaskedChars(""));

    public interface Handler extends BaseContactMsg.HandlerBase {
        void handle(ManageContactsMsg manageContactsMsg);
    }

    public ManageContactsMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return msgName;
    }

    protected void accept(Handler handler) {
        handler.handle(this);
    }

    protected void validate(Validator validator) {
        validator.validate(this, this.responseContext.getResult());
    }

    // First step of decoding an obfuscated string.
    private static char[] toMaskedChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ ':');
        }
        return charArray;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            char[] target = chars;
            target[index] = (char) (target[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? ':' : '9' : 'o' : 11 : 15));
        }
        return new String(chars).intern();
    }
}
