package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

/**
 * PROPPATCH request handler.
 *
 */
public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    private static final String attributeKey = decode(prepare(""));

    // ------------------------------------------------------------------------
    // Event listeners
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */

    public void handle(ItemEvent2 event) {
        // register ProppatchMsg handler
        ConnectionContext context = event.getItem();
        context.setAttribute(attributeKey, ProppatchMsg.class);
        context.bind(ProppatchMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */

    public void handle(ProppatchMsg message) {
        // return "Not Implemented" error
        sendError(message.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
        message.setHandled();
    }


    private static char[] prepare(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (0x16 ^ (char) ca[0]);
        }
        return ca;
    }

    private static String decode(char[] ca)
    {
        char[] chars = ca;
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 22;
            }
            chars[i] = (char) (key ^ c);
        }
        return (new String(chars)).intern();
    }


}
