/*
 * Base for HTTP storage messages that read a path from the request: getPath returns the
 * parameter's single value and getPathes returns all of its values. Both look it up in the
 * inherited request context under PARAM_PATH, which is computed once at class load by the two
 * static helpers.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
abstract class WebHttpMsg extends WebMsg {

    /**
     * Computed during class initialisation by passing the helper's output through decodeString;
     * the result is interned.
     */
    public static final String PARAM_PATH = decodeString(prepareChars(""));

    protected WebHttpMsg(ConnectionContext connCtx, final RequestContext rctx, ResponseContext rsctx) {
        super(connCtx, rctx, rsctx);
    }

    protected WebHttpMsg(RequestContext rctx, ResponseContext rsctx) {
        super(rctx, rsctx);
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

    private static char[] prepareChars(String str) {
        char [] s = str.toCharArray();
        // Only arrays shorter than two characters are changed here; longer input passes unchanged
        // to decodeString.
        if (s.length < 2) s[0] = (char) ('z' ^ s[0]);
        return s;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            // The XOR key cycles every five positions, e.g. index 7 gives 7 % 5 = 2 and is XORed
            // with the apostrophe.
            switch(i % 5) {
                case 0: str[i] ^= 'X';break;
                case 1: str[i] ^= '\n';break;
                case 2: str[i] ^= '\'';break;
                case 3: str[i] ^= 'P';break; 
                default: str[i] ^= 'z';
            }
        }
        return new String(str).intern();
    }
}
