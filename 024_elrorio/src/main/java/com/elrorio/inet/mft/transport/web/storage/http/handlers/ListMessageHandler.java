/*
 * Renders the current file listing for a ListMsg, and registers the same instance for RefreshMsg
 * as well. On connection setup each message class is stored under its own attribute key, and this
 * instance is bound to it.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;

public class ListMessageHandler extends AbstractMessageHandler implements
        ListMsg.Handler {

    /**
     * Key 0 is the attribute name for ListMsg and key 1 is the attribute name for RefreshMsg.
     */
    private static final String[] messageKeys = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };


    /**
     * {@inheritDoc}
     */
    public void handle(ItemEvent2 evt) {
        ConnectionContext context = evt.getItem();
        context.setAttribute(messageKeys[0], ListMsg.class);
        context.bind(ListMsg.class, this);
        context.setAttribute(messageKeys[1], RefreshMsg.class);
        context.bind(RefreshMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */
    public void handle(ListMsg msg) {
        // No result key is set here; the view comes from the base class's createListView, the same
        // one the other handlers render after their actions.
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static char[] encodeChars(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'P';
        }
        return cs;
    }

    // Removes the positional XOR mask from a string table entry.
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < length; ++i) {
            // The mask character is picked by index modulo 5, so it repeats every five characters.
            cs[i] ^= (i % 5 == 0 ? '+' : i %5 ==1 ? 0x0078 : i % 5 == 2 ? '{' : i % 5 == 3 ? ')' : 'P');
        }
        return new String(cs).intern();
    }


}
