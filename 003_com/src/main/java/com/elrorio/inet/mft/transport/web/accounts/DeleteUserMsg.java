package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends AccountMsg {

    private static final String PARAM_DELETE_OWNED_ACCOUNTS = decodeString(toXorChars(""));

    private static final String[] encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        int runningDebug = AccountMsg.debugFlag;
        StringBuffer sb = new StringBuffer(encodedStrings[3]);
        String[] logins = getLogins();
        if (logins != null) {
            for (int i = 0, length = logins.length; i < length; i++) {
                sb.append(logins[i]);
                if (i < length - 1) {
                    sb.append(encodedStrings[2]);
                }
                if (runningDebug != 0) {
                    break;
                }
            }
        }
        sb.append(encodedStrings[4]).append(isDeleteOwnedAccounts());
        return sb.toString();
    }

    public String[] getLogins() {
        return requestContext.getParameters(encodedStrings[0]);
    }

    public boolean isDeleteOwnedAccounts() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_DELETE_OWNED_ACCOUNTS)).booleanValue();
    }

    @Override
    protected void accept(EventHandler _handler) {
        ((DeleteUserMsg$Handler) _handler).handle(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 29 : (i % 5 == 1 ? 37 : (i % 5 == 2 ? 120 : (i % 5 == 3 ? 10 : 38)))));

        return new String(result).intern();
    }

}
