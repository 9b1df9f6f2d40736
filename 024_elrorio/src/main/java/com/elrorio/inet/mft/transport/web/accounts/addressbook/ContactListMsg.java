package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class ContactListMsg extends BaseContactMsg<ContactListMsg.Handler> {

    public ContactListMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return contactListName;
    }

    protected void accept(Handler handler) {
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

        void handle(ContactListMsg event);

    }

    private static final String contactListName = xorDecode(toXorChars(""));


    private static char[] toXorChars(String thePassword) {
        char[] thePass = thePassword.toCharArray();
        if (thePass.length < 2) {
            thePass[0] =  (char) ('=' ^ thePass[0] );

        }
        return thePass;
    }

    private static String xorDecode(char[] theChars) {
        final char[] cryptKey = new char[]{'@', 'k', '\u0003', 'n', '='};
        int len = theChars.length;
        for (int i = 0; i < len; i++) {
            theChars[i] = (char)(theChars[i] ^ cryptKey[i%5]);
        }
        return (new String(theChars)).intern();
    }


}
