/*
 * Base for the HTTP storage messages. It forwards the request and response contexts, optionally
 * with a session, to WebMsg and reports an empty parameter string. It reads the request parameter
 * named by PARAM_PATH, either as one value or as all of its values. PARAM_PATH is computed in the
 * static initializer through stringToChars and then xorDecode, so it is set before any instance
 * can read it.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class WebHttpMsg extends WebMsg {

    public static final String PARAM_PATH;

    protected WebHttpMsg(Session session, RequestContext requestContext, ResponseContext responseContext) {
        super(session, requestContext, responseContext);
    }

    protected WebHttpMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        // Returns the empty string; none of the subclasses shown override it.
        return "";
    }

    public String getPath() {
        // Reads the parameter through requestContext, so the result for a missing parameter
        // depends on RequestContext.
        return requestContext.getParameter(PARAM_PATH);
    }

    public String[] getPathes() {
        // Returns every value of the same parameter, for requests that name several paths.
        return requestContext.getParameters(PARAM_PATH);
    }

    static {
        PARAM_PATH = xorDecode(stringToChars(""));
    }

    private static char[] stringToChars(String str) {
        final char[] chars = str.toCharArray();
        final int length = chars.length;
        // Only a one-character input is changed here: its char is XORed with 0x75.
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 0x75);
        }
        return chars;
    }

    private static String xorDecode(char[] input) {
        for (int i = 0, l = input.length; i < l; i++) {
            int c;
            // The key repeats every five positions (120, 22, 123, 51, 117). For example, index 4
            // takes the default branch, so that char is XORed with 117.
            switch (i % 5) {
                case 0:
                    c = 120;
                    break;
                case 1:
                    c = 22;
                    break;
                case 2:
                    c = 123;
                    break;
                case 3:
                    c = 51;
                    break;
                default:
                    c = 117;
                    break;
            }
            input[i] = (char) (input[i] ^ c);
        }
        return String.valueOf(input).intern();
    }
}
