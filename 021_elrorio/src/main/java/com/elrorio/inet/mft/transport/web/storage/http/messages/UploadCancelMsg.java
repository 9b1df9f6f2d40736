/*
 * Event message for cancelling an upload in the HTTP storage web interface; it holds only the
 * request and response contexts given to WebHttpMsg. The message name is computed once at class
 * load and shared by all instances through getName. accept hands the message to the handler by
 * casting it to the nested Handler interface.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadCancelMsg extends WebHttpMsg {
    private static final String messageName;

    static {
        messageName = decodeText(prepareKey(""));
    }

    public UploadCancelMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UploadCancelMsg.Handler) eventHandler).handle(this);
    }

    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        // For one-character input, the single char is first XORed with 62, the same value
        // decodeText uses as its default key. decodeText then applies its index-0 key, 3, on top
        // of that.
        if (chars.length < 2) {
            chars[0] ^= 62;
        }

        return chars;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeText(char[] encoded) {
        int length = encoded.length;
        char[] chars = encoded;

        for (int i = 0; length > i; i++) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 62;
            }

            chars[i] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(UploadCancelMsg event);
    }
}
