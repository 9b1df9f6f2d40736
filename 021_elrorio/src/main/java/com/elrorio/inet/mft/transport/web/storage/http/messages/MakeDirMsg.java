package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MakeDirMsg extends WebHttpMsg {


    private static final String[] labels = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey(""))
    };

    public MakeDirMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    public String getName() {
        return labels[1];
    }

    public String getParametersString() {
        return labels[0]+getPath();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x2b/*+*/:
                        i % 5 == 1 ? 0x29/*)*/:
                        i % 5 == 2 ? 0x3a/*:*/:
                        i % 5 == 3 ? 0x30            :
                        /*default:*/          0x1 ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(MakeDirMsg event);
    }
}
