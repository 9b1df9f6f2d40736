package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadMsg extends UploadSessionMsg {
    private static final String messageName = unscramble(toScrambledChars(""));

    public UploadMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UploadMsg upload);
    }

    private static char[] toScrambledChars(String sourceStr) {
        char[] strChars = sourceStr.toCharArray();
        if (strChars.length<2) {  // single characters get an extra mask
            strChars[0] ^= 34;
        }
        return strChars;
    }
    private static String unscramble(char[] source) {
        char[] result = source;
        for (int i=0, length=result.length; i<length; i++) {
            result[i] ^= new char[] { 76, 70, 94, 13, 34 }[i%5];
        }
        return new String(result).intern();
    }
}
