package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class SwitchUiMsg extends WebHttpMsg {

    private static final String messageName = unscramble(toScrambledChars(""));


    public SwitchUiMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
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
        void handle(SwitchUiMsg msg);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '}';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'{'
,'H'
,'T'
,'e'
,'}'}[i % 5];
        }
        return new String(str).intern();
    }
}
