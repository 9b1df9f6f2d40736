package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class SwitchUiMsg extends WebHttpMsg {

    private static final String messageName = decodeString(toXorChars(""));

    public SwitchUiMsg(RequestContext request, ResponseContext response) throws Exception {
        super(request, response);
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
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 16;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
