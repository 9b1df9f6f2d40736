package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {
    
    private static final String[] names = new String[] {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))
    };


    public RenameMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getSource() {
        return requestContext.getParameter(names[0], "");
    }

    public String getTarget() {
        return requestContext.getParameter(names[2], "");
    }

    @Override
    public String getName() {
        return names[1];
    }
    
    @Override
    public String getParametersString() {
        int sessionCount = UploadSessionMsg.sessionCount;
        String str = String.format(names[3], getSource(), getTarget());
        if (AbstractEvent.active) {
            sessionCount++;
            UploadSessionMsg.sessionCount = sessionCount;
        }
        return str;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public interface Handler extends EventHandler {
        void handle(RenameMsg msg);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\003';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'T'
,'\016'
,'G'
,'W'
,'\003'}[i % 5];
        }
        return new String(str).intern();
    }
}
