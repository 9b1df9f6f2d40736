package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CdupMsg extends WebHttpMsg {

    private static final String messageName = unscramble(toScrambledChars(""));

    public CdupMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public interface Handler extends EventHandler {
        void handle(CdupMsg msg);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'Q';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'W'
,'\030'
,'U'
,'R'
,'Q'}[i % 5];
        }
        return new String(str).intern();
    }
    
}
