package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {

	private static final String virtualPathName = decodeString(toXorChars(""));
	
    public EditVirtualPathMsg(final RequestContext requestContext, final ResponseContext responseContent) {
        super(requestContext, responseContent);
    }

    @Override
    public String getName() {
        return virtualPathName;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x19;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x32;
                    break;
                case 1:
                    ch = 0x1c;
                    break;
                case 2:
                    ch = 0x1c;
                    break;
                case 3:
                    ch = 0x1e;
                    break;
                default:
                    ch = 0x19;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EditVirtualPathMsg event);
    }
}
