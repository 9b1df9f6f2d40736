package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {
    
    private static final String msgName = decodeString(encodeChars(""));
    
    public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return msgName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EditVirtualPathMsg$Handler) handler).handle(this);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'P';
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ switch (i % 5) {
                case 0 -> 11;
                case 1 -> 80;
                case 2 -> 78;
                case 3 -> 46;
                default -> 80;
            });
        }
        return new String(data).intern();
    }
}
