/*
 * A WebDAV property-query message carrying request and response contexts. It passes on any
 * exception thrown by the WebDavMsg constructor. It reports a fixed name and is delivered to its
 * nested Handler by double dispatch.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class PropfindMsg extends WebDavMsg {
	private static final String messageName = decodeString(decodeChars(""));

	public PropfindMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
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
	 * The cast to PropfindMsg.Handler throws ClassCastException for any handler of another type.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((Handler) eventHandler).handle(this);
	}

	/**
	 * A one-character input has its first char XORed with 30; longer inputs pass through.
	 */
	private static char[] decodeChars(String input) {
		char[] keyChars = input.toCharArray();
		if (keyChars.length < 2) keyChars[0] ^= 30;
		return keyChars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] chars) {
		// Each char is XORed with the key for its index mod 5, overwriting the array, and the
		// String is interned.
		char[] xorBytes = chars;
		for (int idx = 0; idx < xorBytes.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 30;
					break;
			}
			xorBytes[idx] = (char) (xorBytes[idx] ^ key);
		}

		return new String(xorBytes).intern();
	}

	public interface Handler extends EventHandler {
		void handle(PropfindMsg event);
	}
}
