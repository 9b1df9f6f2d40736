/*
 * Switches a user to another interface. It takes the current authentication token, invalidates the
 * servlet session, and redirects to a fixed target. The token's domain, user name and password are
 * attached to the redirect view, along with two fixed name-value pairs. Registration through
 * handle(RequestEvent) binds this handler to SwitchUiMsg on the session.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {
	private static final String[] lookupKeys = {decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey(""))};
	
	public void handle(RequestEvent event) {
		Session session = event.getRequest();
		// lookupKeys[3] is the option key here and is also sent as a value in the redirect below.
		session.setOption(lookupKeys[3], SwitchUiMsg.class);
		session.bind(SwitchUiMsg.class, this);
	}

	public void handle(SwitchUiMsg msg) {
		// The token is read into a local before invalidation, so the redirect uses this reference
		// and nothing looked up afterwards.
		AuthToken authToken = msg.getRequestContext().getAuthentication();
		// The next request from this client starts a fresh servlet session.
		msg.getRequest().getSession().invalidate();
		View view = new RedirectView(lookupKeys[5]);
		view.addObject(lookupKeys[1], authToken.getDomain());
		view.addObject(lookupKeys[7], authToken.getUsername());
		view.addObject(lookupKeys[4], authToken.getPassword());
		// Two constant pairs follow the credentials; their keys and values come from the same
		// lookup table.
		view.addObject(lookupKeys[6], lookupKeys[3]);
		view.addObject(lookupKeys[0], lookupKeys[2]);
		// The message is marked handled only after render returns; an exception from render leaves
		// it unhandled.
		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	/**
	 * A one-character input has its first char XORed with 39; others are returned as given.
	 */
	private static char[] prepareKey(String input) {
		char[] keyChars = input.toCharArray();
		if (keyChars.length < 2) keyChars[0] ^= 39;
		return keyChars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeText(char[] chars) {
		// The key cycles through five values by index mod 5. The input array is overwritten, and
		// its text is interned before being returned.
		char[] xorBytes = chars;
		for (int idx = 0; idx < xorBytes.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 39;
					break;
			}
			xorBytes[idx] = (char) (xorBytes[idx] ^ key);
		}

		return new String(xorBytes).intern();
	}
}
