package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg {
    
	private static final String[] strings = {
		decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
	};

    public EditAccountMsg(final RequestContext requestContext, final ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[0] + getLogin() + strings[1] + getUsername() + strings[2] + getEmail();
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((Handler)handler).handle(this);
    }
    
    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x5d;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x07;
                    break;
                case 1:
                    ch = 0x26;
                    break;
                case 2:
                    ch = 0x29;
                    break;
                case 3:
                    ch = 0x4c;
                    break;
                default:
                    ch = 0x5d;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EditAccountMsg event);
    }
}
