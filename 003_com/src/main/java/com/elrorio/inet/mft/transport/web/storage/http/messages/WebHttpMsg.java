package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class WebHttpMsg extends WebMsg {
    public static final String PARAM_PATH = decodeString(toXorChars(""));

    protected WebHttpMsg(Connection2 connection, RequestContext requestContext,
                         ResponseContext responseContext) {
        super(connection, requestContext, responseContext);
    }

    protected WebHttpMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    public String[] getPathes() {
        return requestContext.getParameters(PARAM_PATH);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 66;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
