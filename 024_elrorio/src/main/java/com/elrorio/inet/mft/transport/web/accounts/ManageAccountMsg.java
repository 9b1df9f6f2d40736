package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg<AccountValidator> {

    public ManageAccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    /**
     * Used to specify which type of request is being made.
     *
     * @return type of request
     */
    public String getName() {
        return manageName;
    }

    /**
     * Used to display parameters of this message.
     *
     * @return string representing parameters of this message
     */
    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    protected void validate(AccountValidator validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * Message handler.
     *
     */
    public static interface Handler extends EventHandler {

        void handle(ManageAccountMsg msg);

    }

    private static final String manageName = decodeXorString(toXorChars(""));

    private static char[] toXorChars(String thePassword) {
        char[] thePass = thePassword.toCharArray();
        if (thePass.length < 2) {
            thePass[0] =  (char) ('\f' ^ thePass[0] );

        }
        return thePass;
    }

    private static String decodeXorString(char[] theChars) {
        final char[] cryptKey = new char[]{'1', '%', 'H', '`', '\f'};
        int len = theChars.length;
        for (int i = 0; i < len; i++) {
            theChars[i] = (char)(theChars[i] ^ cryptKey[i%5]);
        }
        return (new String(theChars)).intern();
    }

}
