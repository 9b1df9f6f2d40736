package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadPreparingView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.PrepareUploadMsg;

public class PrepareUploadMessageHandler extends AbstractMessageHandler implements PrepareUploadMsg.Handler {

    private static final String attributeName = decodeString(toMaskedChars(""));

    public void handle(ItemEvent2 evt) {
        Session conn = evt.getItem();
        conn.setAttribute(attributeName, PrepareUploadMsg.class);
        conn.bind(PrepareUploadMsg.class, this);
    }

    public void handle(PrepareUploadMsg msg) {
        (isAuthenticated(msg.getRequestContext()) ? new UploadPreparingView() : new UploadErrorView())
                .render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private boolean isAuthenticated(RequestContext context) {
        return context.getAuthentication() != null;
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x6a);
        }
        return chars;
    }

    // Reverses the five-key XOR mask applied to the string constants.
    private static String decodeString(char[] inputBytes) {
        char[] xorBytes = inputBytes;
        int length = xorBytes.length;

        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 106;
                    break;
            }
            xorBytes[i] = (char) (xorBytes[i] ^ mask);
        }
        return new String(xorBytes).intern();
    }
}
