package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg {

    private static final String PARAM_NEW_PASSWORD = decodeString(
            encodeChars("")
    );

    private static final String PARAM_CONFIRM_PASSWORD = decodeString(
            encodeChars("")
    );

    private static final String messageName = decodeString(
            encodeChars("")
    );

    public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return messageName;
    }

    public String getParametersString() {
        return "";
    }

    public String getPassword() {
        return requestContext.getParameter(PARAM_NEW_PASSWORD);
    }

    public String getPasswordConfirm() {
        return requestContext.getParameter(PARAM_CONFIRM_PASSWORD);
    }

    protected void accept(EventHandler handler) {
        ((ChangePasswordMsg.Handler) handler).handle(this);
    }
    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '<');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i ++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ '/');
                    break;
                case 1: chars[i] = (char) (chars[i] ^ '!');
                    break;
                case 2: chars[i] = (char) (chars[i] ^ '^');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ '*');
                    break;
                default: chars[i] = (char) (chars[i] ^ '<');
            }
        }
        return new String(chars).intern();
    }

}
