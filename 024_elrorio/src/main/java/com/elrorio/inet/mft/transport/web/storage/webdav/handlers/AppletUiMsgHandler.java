/*
 * Registers itself per connection and then renders the applet page. handle(ItemEvent2) stores
 * AppletUiMsg.class under two connection attributes and binds this handler to that message type.
 * handle(AppletUiMsg) builds the view through the inherited createAppletView and renders it to the
 * response.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    private static final String[] attributeNames = new String[]{
            /* 0 */decodeString(prepareChars("")),
            /* 1 */decodeString(prepareChars("")),
            /* 2 */decodeString(prepareChars("")),
    };

    public void handle(ItemEvent2 event) {
        ConnectionContext ctx = event.getItem();
        
        // The same class object is stored under both names; entry 2 of attributeNames is used only
        // as the view name below.
        ctx.setAttribute(attributeNames[1], AppletUiMsg.class);
        ctx.setAttribute(attributeNames[0], AppletUiMsg.class);
        // After binding, AppletUiMsg events on this connection are routed to handle(AppletUiMsg).
        ctx.bind(AppletUiMsg.class, this);
    }

    public void handle(AppletUiMsg msg) {
        try {
            View appletView = createAppletView(attributeNames[2], msg);
            appletView.render(msg.getRequest(), msg.getResponse());
        } finally {
            msg.setHandled();
        }
    }

       private static char[] prepareChars(String str) {
        char [] s = str.toCharArray();
        if (s.length < 2) s[0] = (char) ('D' ^ s[0]);
        return s;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            switch(i % 5) {
                // The key cycles every five positions, e.g. index 6 gives 6 % 5 = 1, so it is
                // XORed with 0x05.
                case 0: str[i] ^= 0x17;break;
                case 1: str[i] ^= 0x05;break;
                case 2: str[i] ^= 0x4f;break;
                case 3: str[i] ^= 0x5d;break;
                default: str[i] ^= 0x44;
            }
        }
        return new String(str).intern();
    }

}
