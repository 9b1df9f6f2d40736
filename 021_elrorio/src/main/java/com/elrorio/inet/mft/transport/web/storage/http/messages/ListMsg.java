package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ListMsg extends WebHttpMsg {

    public static boolean loopGuard;

    private static final String nameLabel = decodeText(prepareKey(""));

    public ListMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    public String getName() {
        return nameLabel;
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61/*a*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x22 /*"*/:
                        i % 5 == 1 ? 0x7f :
                        i % 5 == 2 ? 0x1a :
                        i % 5 == 3 ? 0x5f/*_*/:
                        /*default:*/          0x61/*a*/ ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ListMsg event);
    }
}
