package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg {

    private static final String encodedString = decodeString(toXorChars(""));

    public LogoutMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedString;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler _handler) {
        ((LogoutMsg$Handler) _handler).handle(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 116 : (i % 5 == 1 ? 3 : (i % 5 == 2 ? 83 : (i % 5 == 3 ? 48 : 56)))));

        return new String(result).intern();
    }

}
