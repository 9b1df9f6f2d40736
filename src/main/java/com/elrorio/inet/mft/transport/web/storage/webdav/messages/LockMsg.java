/*
 * Lock message: a WebDavMsg over the request and response contexts, with a name decoded at class
 * load, that routes itself to a LockMsg.Handler. Unlike the other WebDAV messages, its constructor
 * declares no checked exception.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LockMsg extends WebDavMsg {

	/**
	 * Decoded once at class load; getName always returns this instance.
	 */
	private static final String name = decodeString(toXorChars(""));

	public LockMsg(RequestContext req, ResponseContext resp) {
		super(req, resp);
	}

	public interface Handler extends EventHandler {
		void handle(LockMsg m);
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Casts the handler to LockMsg.Handler and calls it; any other handler type fails with
	 * ClassCastException.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

    /**
     * Only values shorter than two characters get their first character XORed with 59 before
     * decoding.
     */
    private static char[] toXorChars(String value) {
        char[] dataArray = value.toCharArray();
        if (dataArray.length < 2) {
            dataArray[0] = (char) (dataArray[0] ^ 59);
        }
        return dataArray;
    }

    /**
     * Keys by index modulo 5 are 22, 9, 79, 3 and 59; for example, index 1 uses 9. A single
     * character is XORed with 59 then 22, for a net 45. The result is interned.
     */
    private static String decodeString(char[] data) {
        int i = 0;
        int imax = data.length;
        while (i < imax) {
            int mod = i % 5;
            int ch = data[i];
            int m = 0;
            switch (mod) {
                case 0:
                    m = 22;
                    break;
                case 1:
                    m = 9;
                    break;
                case 2:
                    m = 79;
                    break;
                case 3:
                    m = 3;
                    break;
                default:
                    m = 59;
                    break;
            }
            data[i] = (char) (ch ^ m);
            ++i;
        }
        return new String(data).intern();
    }
}
