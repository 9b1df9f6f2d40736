package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AddContactMsg extends BaseContactMsg<AddContactMsg.Handler> {

    public AddContactMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return addContactName;
    }

    protected void accept(AddContactMsg.Handler handler) {
        handler.handle(this);
    }

    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    /**
     * Message handler.
     *
     */
    public static interface Handler extends BaseContactMsg.HandlerBase {

        void handle(AddContactMsg msg);

    }

    private static final String addContactName = xorDecode(toXorChars(""));


    private static char[] toXorChars(String thePassword) {
        char[] thePass = thePassword.toCharArray();
        if (thePass.length < 2) {
            thePass[0] =  (char) ('z' ^ thePass[0] );

        }
        return thePass;
    }

    private static String xorDecode(char[] theChars) {
        final char[] cryptKey = new char[]{'2', 'V', '{', '{', 'z'};
        int len = theChars.length;
        for (int i = 0; i < len; i++) {
            theChars[i] = (char)(theChars[i] ^ cryptKey[i%5]);
        }
        return (new String(theChars)).intern();
    }

}
