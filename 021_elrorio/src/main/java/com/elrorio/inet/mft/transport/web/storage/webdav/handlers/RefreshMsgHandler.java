/*
 * Answers a refresh message by rendering an applet view, chosen by a fixed constant, straight into
 * the servlet response. handle(RequestEvent) must first bind this handler to RefreshMsg on the
 * session before any RefreshMsg reaches handle(RefreshMsg).
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg.Handler {
	private static final String[] lookupKeys = {decodeText(prepareKey("")), decodeText(prepareKey(""))};
	
	/**
	 * Puts RefreshMsg under an option key on the session and binds this handler to that message
	 * type.
	 */
	public void handle(RequestEvent event) {
		Session session = event.getRequest();
		session.setOption(lookupKeys[0], RefreshMsg.class);
		session.bind(RefreshMsg.class, this);
	}

	public void handle(RefreshMsg msg) {
		HttpServletRequest request = msg.getRequest();
		HttpServletResponse response = msg.getResponse();
		// setHandled runs only after render returns, so the message stays unhandled if rendering
		// throws.
		createAppletView(lookupKeys[1], msg).render(request, response);
		msg.setHandled();
	}

	/**
	 * A one-character input has its first char XORed with 82; longer inputs pass through
	 * unchanged.
	 */
	private static char[] prepareKey(String input) {
		char[] keyChars = input.toCharArray();
		if (keyChars.length < 2) keyChars[0] ^= 82;
		return keyChars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeText(char[] chars) {
		// Each char is XORed with one of five keys picked by index mod 5, overwriting the given
		// array. The result is interned, so equal texts share one instance.
		char[] xorBytes = chars;
		for (int idx = 0; idx < xorBytes.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 82;
					break;
			}
			xorBytes[idx] = (char) (xorBytes[idx] ^ key);
		}

		return new String(xorBytes).intern();
	}
}
