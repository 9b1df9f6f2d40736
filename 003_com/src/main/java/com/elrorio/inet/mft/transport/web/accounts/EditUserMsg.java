package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class EditUserMsg extends AddUserMsg {

    public static final String PARAM_RESOURCES = decodeString(toXorChars(""));
    public static final String RESOURCE_DELIM =  "";
    public static final Pattern DELIM_PATTERN = Pattern.compile(decodeString(toXorChars("")));

    private static final String encodedString = decodeString(toXorChars(""));

    public EditUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedString;
    }

    public String[] getPaths() {
        String resources = requestContext.getParameter(PARAM_RESOURCES);
        return resources != null ? DELIM_PATTERN.split(resources) : new String[0];
    }

    @Override
    protected void accept(EventHandler _handler) {
        ((EditUserMsg$Handler) _handler).handle(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 84 : (i % 5 == 1 ? 66 : (i % 5 == 2 ? 112 : (i % 5 == 3 ? 33 : 17)))));

        return new String(result).intern();
    }

}
