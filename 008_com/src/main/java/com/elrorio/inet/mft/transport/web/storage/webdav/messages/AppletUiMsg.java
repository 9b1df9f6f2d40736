/*
 * Wraps the request and response contexts in a WebMsg whose fixed name is decoded at class load,
 * and routes itself to a matching Handler through accept.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

/**
 * A message for the applet-based UI.
 *
 */
public class AppletUiMsg extends WebMsg {

    /**
     * Computed once when the class loads and returned by every getName call.
     */
    private static final String name = xorDecode(toXorChars(""));

	public AppletUiMsg(RequestContext req, ResponseContext resp) {
		super(req, resp);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns an empty parameter string whatever the request holds.
	 */
	public String getParametersString() {
		return "";
	}

	/**
	 * Double dispatch: the generic handler is cast to AppletUiMsg.Handler and called, so a handler
	 * of any other type raises ClassCastException.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}
	
	public interface Handler extends EventHandler {
		public void handle(AppletUiMsg m);
	}

    /**
     * A value shorter than two characters has its first character XORed with 93, which matches the
     * key used at index 4.
     */
    private static char[] toXorChars(String value) {
        char[] dataArray = value.toCharArray();
        if (dataArray.length < 2) {
            dataArray[0] = (char) (dataArray[0] ^ 93);
        }
        return dataArray;
    }

    /**
     * Keys by index modulo 5 are 2, 68, 10, 12 and 93. A one-character value ends up XORed with 93
     * then 2, for a net 95. Interning lets equal names share one instance.
     */
    private static String xorDecode(char[] data) {
        int i = 0;
        int imax = data.length;
        while (i < imax) {
            int mod = i % 5;
            int ch = data[i];
            int m = 0;
            switch (mod) {
                case 0:
                    m = 2;
                    break;
                case 1:
                    m = 68;
                    break;
                case 2:
                    m = 10;
                    break;
                case 3:
                    m = 12;
                    break;
                default:
                    m = 93;
                    break;
            }
            data[i] = (char) (ch ^ m);
            ++i;
        }
        return new String(data).intern();
    }
}
