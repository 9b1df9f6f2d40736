package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {

    private static final String encodedString = decodeString(toXorChars(""));

    public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedString;
    }

    @Override
    protected void accept(EventHandler _handler) {
        ((EditVirtualPathMsg$Handler) _handler).handle(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 104;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 71 : (i % 5 == 1 ? 94 : (i % 5 == 2 ? 104 : (i % 5 == 3 ? 88 : 104)))));

        return new String(result).intern();
    }

}
