/*
 * Registers this object as the RefreshMsg handler on a connection, then answers each RefreshMsg by
 * rendering an applet view and marking the message handled. handle(ItemEvent2) comes first: it
 * stores the message class under an attribute key and binds this instance, which is what later
 * routes RefreshMsg dispatches to handle(RefreshMsg). The attribute key and the view name come
 * from the strings table, built once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg.Handler {

    /**
     * Index 0 is the connection attribute key; index 1 names the applet view rendered for each
     * refresh.
     */
    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    @Override
    public void handle(ItemEvent2 item) {
        ConnectionContext connection = item.getItem();
        // The stored value is the message class itself, not an instance.
        connection.setAttribute(strings[0], RefreshMsg.class);
        connection.bind(RefreshMsg.class, this);
    }

    @Override
    public void handle(RefreshMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        // createAppletView is inherited from AbstractMessageHandler; the view writes straight to
        // the servlet response, and setHandled is reached only if render returns without throwing.
        createAppletView(strings[1], msg).render(request, response);
        msg.setHandled();
    }

    private static char[] prepareChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            // For a one-char array the first char is XORed with 112, the default key of
            // decodeString, before decodeString also XORs index 0 with 108.
            result[0] = (char) (result[0] ^ 112);
        }
        return result;
    }

    private static String decodeString(char[] charArray) {
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            // Index i picks its key from i % 5: index 7 gives 2 and key 114, and index 9 gives 4
            // and falls to the default key 112.
            switch (i % 5) {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 108);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 38);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 114);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 78);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 112);
            }
        }
        // Interning returns the canonical instance, so equal decoded strings share one object.
        return new String(charArray).intern();
    }
}
