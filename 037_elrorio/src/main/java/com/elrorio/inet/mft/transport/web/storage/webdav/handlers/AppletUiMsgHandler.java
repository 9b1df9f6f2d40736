/*
 * Serves the applet-based UI page for WebDAV storage. When a session event arrives it maps two
 * message names to AppletUiMsg and registers itself as that message's handler; each such message
 * then renders the applet view built by the base class.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.vfs.OperationService;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    private static final String[] decodedStrings2;

    public AppletUiMsgHandler(OperationService operationService) {
        super(operationService);
    }

    public void handle(SessionEvent event) {
        Session session = event.getSession();
        // Both names map to the same message class, so either request reaches the one handle
        // method below.
        session.registerMessage(decodedStrings2[2], AppletUiMsg.class);
        session.registerMessage(decodedStrings2[1], AppletUiMsg.class);
        session.registerHandler(AppletUiMsg.class, this);
    }

    public void handle(AppletUiMsg msg) {
        try {
            // The page URI comes from this class's own table, while the model is filled by
            // createAppletView in the base class.
            View view = createAppletView(decodedStrings2[0], msg);
            view.render(msg.getRequest(), msg.getResponse());
        } finally {
            // The message is marked handled even when building or rendering the view throws.
            msg.setHandled();
        }
    }

	static {
        String[] arrstring = new String[3];
        arrstring[0] = decode("");
        arrstring[1] = decode("");
        arrstring[2] = decode("");
        decodedStrings2 = arrstring;
    }

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 54;
					break;
				default:
					mask = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
