package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg {

    private static final String NAME = decode(toChars(""));
    
    public LogoutMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return NAME;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler eventHandler) {
        ((LogoutMsg$Handler)eventHandler).handle(this);
    }

    // Decodes a scrambled string constant.
    private static String decode(char[] chars) {
        return (new String(xor(chars))).intern();
    }

    // XORs each character with a five-value repeating key.
    private static char[] xor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return chars;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3a;
        return chars;
    }
}
