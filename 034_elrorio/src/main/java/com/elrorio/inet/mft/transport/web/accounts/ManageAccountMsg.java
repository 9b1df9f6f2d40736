package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg {

    private static final String NAME = decode(toChars(""));
    
    public ManageAccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return NAME;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler eventHandler) {
        ((ManageAccountMsg$Handler)eventHandler).handle(this);
    }
    
    // Decodes a scrambled string constant.
    private static String decode(char[] chars) {
        return (new String(xor(chars))).intern();
    }
    
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1f;
        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static char[] xor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return chars;
    }
}
