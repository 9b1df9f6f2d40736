package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg {

    private static final String[] encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public EditAccountMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedStrings[0];
    }

    @Override
    public String getParametersString() {
        StringBuffer sb = new StringBuffer(encodedStrings[1]);
        sb.append(getLogin());
        sb.append(encodedStrings[3]);
        sb.append(getUsername());
        sb.append(encodedStrings[2]);
        sb.append(getEmail());
        return sb.toString();
    }

    @Override
    protected void accept(EventHandler _handler) {
        ((EditAccountMsg$Handler) _handler).handle(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 83 : (i % 5 == 1 ? 17 : (i % 5 == 2 ? 16 : (i % 5 == 3 ? 32 : 7)))));

        return new String(result).intern();
    }

}
