package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg {

	private static final String logoutName = decodeString(toXorChars(""));
	
	public LogoutMsg(final RequestContext requestContext, final ResponseContext responseContent) {
        super(requestContext, responseContent);
    }

    @Override
    public String getName() {
        return logoutName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x5a;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x2e;
                    break;
                case 1:
                    ch = 0x2e;
                    break;
                case 2:
                    ch = 0x53;
                    break;
                case 3:
                    ch = 0x18;
                    break;
                default:
                    ch = 0x5a;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }

    public interface Handler extends EventHandler {
        void handle(LogoutMsg event);
    }
}
