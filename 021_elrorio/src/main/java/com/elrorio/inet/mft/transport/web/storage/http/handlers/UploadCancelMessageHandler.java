/*
 * Cancels an upload in progress. handle(UploadCancelMsg) finds the UploadProgressToken for the
 * request context, marks it canceled, and renders a list view. It only sets a flag:
 * UploadMessageHandler checks isCanceled between files, and its setUploadComplete deletes the file
 * when it finds the token canceled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

public class UploadCancelMessageHandler extends AbstractMessageHandler implements UploadCancelMsg.Handler {

    public void handle(RequestEvent req) {
        Session session = req.getRequest();
        session.setOption(strings[1], UploadCancelMsg.class);
        session.bind(UploadCancelMsg.class, this);
    }

    public void handle(UploadCancelMsg msg) {
        UploadProgressToken token = UploadProgressToken.getToken(msg.getRequestContext());
        // With no token, no upload is known for this request context, so nothing is canceled but
        // the view is still rendered.
        if (token != null) {
            token.setCanceled();
        }
        createListView(strings[0], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
        };
    }

    /**
     * Only one-character input is changed, by a fixed XOR mask; longer input passes through
     * unchanged.
     */
    private static char[] xorToChars(String key) {
        char[] array = key.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x63;
        }

        return array;
    }

    /**
     * XORs each char in place with a value chosen by its index mod 5, then interns the result.
     */
    private static String xorToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 113;
                    break;
                case 1:
                    num = 26;
                    break;
                case 2:
                    num = 105;
                    break;
                case 3:
                    num = 26;
                    break;
                default:
                    num = 99;
                    break;
            }

            chars[i] ^= num;
        }

        return new String(chars).intern();
    }
}
