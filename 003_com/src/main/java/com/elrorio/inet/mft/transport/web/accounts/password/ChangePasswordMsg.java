package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg {

    private static final String PARAM_NEW_PASSWORD = decodeString(toXorChars(""));
    private static final String PARAM_CONFIRM_PASSWORD = decodeString(toXorChars(""));

    private static final String name = decodeString(toXorChars(""));

    public ChangePasswordMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public String getPassword() {
        return requestContext.getParameter(PARAM_NEW_PASSWORD);
    }

    public String getPasswordConfirm() {
        return requestContext.getParameter(PARAM_CONFIRM_PASSWORD);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ChangePasswordMsg message);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 25;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants with a five-value key cycle.
    private static String decodeString(char[] cs) {
        for (int i = 0, csLength = cs.length; csLength > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 25;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();

    }
}
