package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DisableKeyMsg extends AccountMsg {

    private static final String messageName = xorToString(toXorChars(""));

    public DisableKeyMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SessionEventHandler) handler).handleLoginEvent(this);
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] toXor = value.toCharArray();

        if (toXor.length < 2) {
            toXor[0] ^= 0x1a;
        }

        return toXor;
    }

    private static String xorToString(char[] toXor) {
        for (int i = 0, size = toXor.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 26;
                    break;
            }
            toXor[i] ^= key;
        }


        return new String(toXor).intern();
    }

}
