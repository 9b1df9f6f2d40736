package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.StorageValidator;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {

    private static final String[] names = new String[] {unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};
    
    public CwdMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        return new StringBuilder().append(names[0]).append(getPath()).toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public boolean isValid(StorageValidator validator) {
        validator.validate(this, getResult());
        return getResult().isSuccess();
    }
    
    public interface Handler extends EventHandler {
        void handle(CwdMsg msg);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\031';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'y'
,'X'
,'r'
,'\001'
,'\031'}[i % 5];
        }
        return new String(str).intern();
    }
}
