package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class PrepareUploadMsg extends WebHttpMsg {


    private static final String nameLabel = decodeText(prepareKey(""));

    public PrepareUploadMsg(RequestContext context, ResponseContext responseContext) throws Exception {
        super(context, responseContext);
    }

    public String getName() {
        return nameLabel;
    }

    protected void accept(EventHandler eventHandler) {
        ((PrepareUploadMsg$Handler) eventHandler).handle(this);
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25/*%*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x40/*@*/:
                        i % 5 == 1 ? 0x73/*s*/:
                        i % 5 == 2 ? 0x1E:
                        i % 5 == 3 ? 0x2A:
                        /*default:*/          0x25/*%*/ ;
        }
        return new String(chars).intern();
    }
}
