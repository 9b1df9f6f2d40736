package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class EditUserMsg extends AddUserMsg {
    private static final String msgName = decodeString(encodeChars(""));

    public static final String PARAM_RESOURCES = decodeString(encodeChars(""));
    public static final String RESOURCE_DELIM = "";
    public static final Pattern DELIM_PATTERN = Pattern.compile(decodeString(encodeChars("")));


    public EditUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return msgName;
    }

    public String[] getPaths() {
        String parameter = requestContext.getParameter(PARAM_RESOURCES);
        return parameter != null ? DELIM_PATTERN.split(parameter) : new String[0];
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EditUserMsg$Handler) handler).handle(this);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'd';
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ switch (i % 5) {
                case 0 -> 81;
                case 1 -> 108;
                case 2 -> 80;
                case 3 -> 85;
                default -> 100;
            });
        }
        return new String(data).intern();
    }
}
