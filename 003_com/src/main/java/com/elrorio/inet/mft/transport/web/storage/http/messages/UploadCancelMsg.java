package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadCancelMsg extends WebHttpMsg {

    private static final String messageName = decodeString(toXorChars(""));

    public UploadCancelMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler h) {
        ((Handler) h).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 32;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
