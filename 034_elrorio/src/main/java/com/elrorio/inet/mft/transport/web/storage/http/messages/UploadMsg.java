/*
 * Defines a message type built on WebHttpMsg. It forwards the request and response contexts and
 * returns a name that the static initializer fixes once, through stringToChars and then xorDecode.
 * accept dispatches the message to the nested Handler type.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadMsg extends WebHttpMsg {

    private static final String messageName;

    public UploadMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UploadMsg.Handler) eventHandler).handle(this);
    }

    static {
        messageName = xorDecode(stringToChars(""));
    }

    private static char[] stringToChars(String str) {
        final char[] chars = str.toCharArray();
        final int length = chars.length;
        // A one-character input has its only char XORed with 0x42 first; inputs of two or more
        // chars are returned untouched.
        if (length < 2) chars[0] ^= 0x42;
        return chars;
    }

    private static String xorDecode(char[] input) {
        for (int i = 0, l = input.length; i < l; i++) {
            int c;
            // The key repeats every five positions (20, 127, 67, 11, 66). For example, index 5
            // gives 5 % 5 = 0, so that char is XORed with 20.
            switch (i % 5) {
                case 0:
                    c = 20;
                    break;
                case 1:
                    c = 127;
                    break;
                case 2:
                    c = 67;
                    break;
                case 3:
                    c = 11;
                    break;
                default:
                    c = 66;
                    break;
            }
            input[i] = (char) (input[i] ^ c);
        }
        // Interning returns the pooled instance, so equal results are also the same reference.
        return String.valueOf(input).intern();
    }
}
