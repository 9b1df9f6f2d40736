/*
 * Shared base for the HTTP storage message classes in this package; because it is package-private,
 * only classes in this package can extend it. It supplies both WebMsg constructors, with and
 * without a Session. It also gives an empty default for getParametersString, which subclasses such
 * as RenameMsg override, and access to the path request parameter, whose name is decoded once when
 * the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class WebHttpMsg extends WebMsg {
    public static final String PARAM_PATH;

    static {
        PARAM_PATH = decodeText(prepareKey(""));
    }

    protected WebHttpMsg(Session session, RequestContext requestContext, ResponseContext responseContext) {
        super(session, requestContext, responseContext);
    }

    protected WebHttpMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getPath() {
        // Returns a single value of the path parameter via requestContext; getPathes reads the
        // full list under the same name, for requests that name several paths.
        return requestContext.getParameter(PARAM_PATH);
    }

    public String[] getPathes() {
        return requestContext.getParameters(PARAM_PATH);
    }

    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }

        return chars;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeText(char[] encoded) {
        int length = encoded.length;
        char[] chars = encoded;

        // Same scheme as the other message classes, but with this class's own five keys; index 9,
        // for example, uses slot 4, the key 26.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 26;
            }

            chars[i] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
