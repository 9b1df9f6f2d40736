package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {


    private static final String[] labels = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey(""))
    };

    public CwdMsg(RequestContext context, ResponseContext responseContext) throws Exception {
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
            chars[0] ^= 0x73/*s*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x25/*%*/:
                        i % 5 == 1 ? 0x23/*#*/:
                        i % 5 == 2 ? 0x1c:
                        i % 5 == 3 ? 0x14:
                        /*default:*/          0x73/*s*/ ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(CwdMsg event);
    }
}
