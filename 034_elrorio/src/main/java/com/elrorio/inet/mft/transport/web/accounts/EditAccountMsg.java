package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg {
    private static final String [] labels;

    public EditAccountMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return labels[3];
    }

    @Override
    public String getParametersString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[0]).append(getLogin()).append(labels[2]).append(getUsername()).append(labels[1]).append(getEmail()).toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EditAccountMsg$Handler) handler).handle(this);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'a';
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ switch (i % 5) {
                case 0 -> 14;
                case 1 -> 91;
                case 2 -> 103;
                case 3 -> 11;
                default -> 97;
            });
        }
        return new String(data).intern();
    }

    static {
        labels = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};
    }
}
