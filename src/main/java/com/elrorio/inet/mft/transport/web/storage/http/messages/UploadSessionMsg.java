package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadSessionMsg extends WebHttpMsg {
    public static int sessionCount = 0;
    private static final String[] paramNames = {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))};

    public UploadSessionMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return paramNames[0];
    }

    public String getSessionId() {
        if (isNewSessionRequest()) {
            return null;
        } else if (isCancelSessionRequest()) {
            return requestContext.getParameter(paramNames[1], null);
        } else {
            return requestContext.getParameter(paramNames[2], null);
        }
    }

    public boolean isNewSessionRequest() {
        return requestContext.getParameterBoolean(paramNames[3]);
    }

    public boolean isCancelSessionRequest() {
        String sessionID2Cancel = requestContext.getParameter(paramNames[1], null);
        return sessionID2Cancel != null;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UploadSessionMsg upload);
    }

    private static char[] toScrambledChars(String sourceStr) {
        char[] strChars = sourceStr.toCharArray();
        if (strChars.length<2) {  // single characters get an extra mask
            strChars[0] ^= 42;
        }
        return strChars;
    }
    private static String unscramble(char[] source) {
        char[] result = source;
        for (int i=0, length=result.length; i<length; i++) {
            result[i] ^= new char[]{65, 71, 90, 44, 42}[i%5];
        }
        return new String(result).intern();
    }
}
