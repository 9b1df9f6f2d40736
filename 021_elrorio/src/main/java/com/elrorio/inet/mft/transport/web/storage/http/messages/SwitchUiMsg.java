/*
 * Event message for the HTTP storage web interface that carries nothing of its own beyond the
 * request and response contexts it passes to WebHttpMsg. Its name is decoded once when the class
 * loads, by prepareKey followed by decodeText, and getName returns that same interned string for
 * every instance.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class SwitchUiMsg extends WebHttpMsg {
    private static final String messageName;

    static {
        messageName = decodeText(prepareKey(""));
    }

    public SwitchUiMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((SwitchUiMsg.Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }

        return chars;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeText(char[] encoded) {
        int length = encoded.length;
        char[] chars = encoded;

        // Each character is XORed in place with one of five keys chosen by its index mod 5; index
        // 7, for example, falls in slot 2 and uses the key 97.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 43;
            }

            chars[i] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SwitchUiMsg event);
    }
}
