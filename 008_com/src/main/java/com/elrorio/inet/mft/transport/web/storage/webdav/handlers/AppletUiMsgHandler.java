/*
 * Serves the applet UI page. On a connection event it stores AppletUiMsg.class under two
 * connection attributes and binds itself as that connection's AppletUiMsg handler. When such a
 * message arrives, it renders the base class's applet view. Its string table uses its own KEY and
 * decoding helpers.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    // Key for decoding the obfuscated string constants below; must be initialized before them.
    private static final int[] KEY = new int[]{0x4C, 0x76, 0x39, 0x48, 0x01};

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public AppletUiMsgHandler(RemoteFileSystem fs) {
        super(fs);
    }

    @Override
    public void handle(PayloadEvent event) {
        ConnectionContext ctx = event.getPayload();
        ctx.setAttribute(strings[1], AppletUiMsg.class);
        ctx.setAttribute(strings[0], AppletUiMsg.class);
        // Binding registers this instance for later AppletUiMsg messages on the same connection.
        ctx.bind(AppletUiMsg.class, this);
    }

    @Override
    public void handle(AppletUiMsg msg) {
        try {
            View view = createAppletView(strings[2], msg);
            view.render(msg.getRequest(), msg.getResponse());
        } finally {
            // In finally, so the message is marked handled even when building or rendering the
            // view throws.
            msg.setHandled();
        }
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();

        if (chars.length < 2) {
            // The first-char mask is 1 here (0x61 - 0x60), unlike the base class's 0x61.
            chars[0] = (char) (chars[0] ^ (0x61 - 0x60));
        }

        return chars;
    }

    /**
     * Reads this class's own KEY, not the base class's private one.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }

        return new String(chars).intern();
    }
}
