package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.StorageValidator;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class MoveMsg extends WebHttpMsg {

    private static final String[] names = new String[] {unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

    public MoveMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return names[1];
    }
    
    @Override
    public String getParametersString() {
        int sessionCount = UploadSessionMsg.sessionCount;
        String str = String.format(names[0], ArrayTools.toString(getSources()), getDestination());
        if (sessionCount != 0) {
            AbstractEvent.active = !AbstractEvent.active;
        }
        return str;
    }

    public String[] getSources() {
        return getPathes();
    }

    public String getDestination() {
        return requestContext.getParameter(names[2], "");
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
        void handle(MoveMsg msg);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'd';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'k'
,'q'
,']'
,'b'
,'d'}[i % 5];
        }
        return new String(str).intern();
    }
}
