/*
 * A WebDAV copy message that carries the request and response contexts. Its constructor may throw,
 * because it passes any exception from the WebDavMsg constructor straight through. The message
 * reports a fixed name and is delivered through double dispatch to its nested Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CopyMsg extends WebDavMsg {
	private static final String messageName = decodeString(decodeChars(""));

	public CopyMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
		super(requestContext, responseContext);
	}

    /**
     * Returns the name computed once when the class loads.
     */
    @Override
    public String getName() {
        return messageName;
    }

	/**
	 * Casts to CopyMsg.Handler and calls its handle; a non-matching handler fails with
	 * ClassCastException.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}

	/**
	 * A one-character input has its first char XORed with 110; others pass through.
	 */
	private static char[] decodeChars(String input) {
		char[] keyChars = input.toCharArray();
		if (keyChars.length < 2) keyChars[0] ^= 110;
		return keyChars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] chars) {
		// Each char is XORed with one of five keys chosen by index mod 5, and the result is
		// interned.
		char[] xorBytes = chars;
		for (int idx = 0; idx < xorBytes.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 110;
					break;
			}
			xorBytes[idx] = (char) (xorBytes[idx] ^ key);
		}

		return new String(xorBytes).intern();
	}

	public interface Handler extends EventHandler {
		void handle(CopyMsg event);
	}
}
