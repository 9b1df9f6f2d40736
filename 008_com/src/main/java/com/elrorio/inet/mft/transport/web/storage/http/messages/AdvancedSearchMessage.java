package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AdvancedSearchMessage extends WebMsg {
    
    private static final String messageName = xorDecode(toXorChars(""));
    
    public AdvancedSearchMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(AdvancedSearchMessage msg);
    }

    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '!';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String xorDecode(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'h'
,'_'
,'`'
,'P'
,'!'}[i % 5];
        }
        return new String(str).intern();
    }
}
