package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class WebHttpMsg extends WebMsg {

    public static final String PARAM_PATH = unscramble(toScrambledChars(""));

    protected WebHttpMsg(ConnectionContext ctx, RequestContext requestContext, ResponseContext responseContext) {
        super(ctx, requestContext, responseContext);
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

    private static char[] toScrambledChars(String sourceStr) {
        char[] strChars = sourceStr.toCharArray();
        if (strChars.length<2) {  // single characters get an extra mask
            strChars[0] ^= 65;
        }
        return strChars;
    }
    private static String unscramble(char[] source) {
        char[] result = source;
        for (int i=0, length=result.length; i<length; i++) {
            result[i] ^= new char[]{75, 55, 90, 57, 65}[i%5];
        }
        return new String(result).intern();
    }
}
