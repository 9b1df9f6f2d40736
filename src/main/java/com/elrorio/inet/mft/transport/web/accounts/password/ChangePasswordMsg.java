package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg {

    private static final String messageName = decodeString(toXorChars(""));

    private static final String PARAM_NEW_PASSWORD = decodeString(toXorChars(""));
    private static final String PARAM_CONFIRM_PASSWORD = decodeString(toXorChars(""));


    public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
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
    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler) eventHandler;

        handler.handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();

        if (r.length < 2) {
          r[0] ^= 124;
        }

        return r;
    }

    private static String decodeString(char[] r) {
        for (int i = 0, l = r.length; i < l; i++) {
            int k;

            switch (i % 5) {
                case 0: {
                    k = 49;
                    break;
                }
                case 1: {
                    k = 87;
                    break;
                }
                case 2: {
                    k = 51;
                    break;
                }
                case 3: {
                    k = 94;
                    break;
                }
                default: {
                    k = 124;
                }
            }

            r[i] ^= k;
        }

        return new String(r).intern();
    }

    public static interface Handler extends EventHandler {
        public void handle(ChangePasswordMsg changePasswordMsg);
    }

}
