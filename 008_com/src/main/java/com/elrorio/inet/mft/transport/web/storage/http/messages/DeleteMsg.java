package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {

    private final static String[] names = {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };
    
    public DeleteMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return names[1];
    }

    @Override
    public String getParametersString() {
        int sessionCount = UploadSessionMsg.sessionCount;
        StringBuffer strBuffer = new StringBuffer(names[0]);
        String[] pathes = getPathes();
        if (pathes != null) {
            for (int i = 0; pathes.length > i; i++) {
                
                if (i > 0) {
                    strBuffer.append("");
                }
                strBuffer.append(pathes[i]);
                if (sessionCount != 0) {
                    break;
                }
            }
        }
        return strBuffer.toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(DeleteMsg msg);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\006';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'.'
,'g'
,'\023'
,'q'
,'\006'}[i % 5];
        }
        return new String(str).intern();
    }
}
