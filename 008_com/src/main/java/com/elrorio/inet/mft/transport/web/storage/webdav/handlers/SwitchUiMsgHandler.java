/*
 * Switches the client to another UI by closing the current session and forwarding to an internal
 * resource view that carries the caller's domain, username and password. Registration binds this
 * handler to SwitchUiMsg on the session event, and handle(SwitchUiMsg) then performs the switch.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.RegistrationEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.OperationService;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    /**
     * Decoded at class load. Index 0 serves both as the session attribute key and as a view value,
     * 1 to 4 are view object keys, and 5 is the view resource.
     */
    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

	public SwitchUiMsgHandler(OperationService operationService) {
		super(operationService);
	}



	public void handle(RegistrationEvent evt) {
		SessionCreatedEvent cc = evt.getPayload();
        cc.setAttribute(strings[0], SwitchUiMsg.class);
		cc.bind(SwitchUiMsg.class, this);
	}

	public void handle(SwitchUiMsg msg) {

		RequestContext helper = msg.getRequestContext();
		// The token is captured before closeSession, and the view below is filled from this
		// captured object rather than from the closed session.
		AuthToken token = helper.getAuthentication();
		
		helper.closeSession();

		// Built only after the session is closed; render forwards the request to the resource
		// named by index 5.
		View view = new InternalResourceView(strings[5]);
		
		view.addObject(strings[3], token.getDomain());
		view.addObject(strings[1], token.getUsername());
		view.addObject(strings[4], token.getPassword());
		// Passes the same constant that serves as the attribute key at registration as a value
		// under the key at index 2.
		view.addObject(strings[2], strings[0]);

		view.render(msg.getRequest(), msg.getResponse());
		
		msg.setHandled();
	}

    /**
     * Only values shorter than two characters get their first character XORed with 71, the same
     * key used at index 4, before decoding.
     */
    private static char[] toXorChars(String value) {
        char[] dataArray = value.toCharArray();
        if (dataArray.length < 2) {
            dataArray[0] = (char) (dataArray[0] ^ 71);
        }
        return dataArray;
    }

    /**
     * Keys by index modulo 5 are 127, 8, 69, 43 and 71; for example, index 9 gives 9 % 5 = 4 and
     * key 71. A single character ends up XORed with 71 then 127, for a net 56. Interning shares
     * equal results.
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
                    m = 127;
                    break;
                case 1:
                    m = 8;
                    break;
                case 2:
                    m = 69;
                    break;
                case 3:
                    m = 43;
                    break;
                default:
                    m = 71;
                    break;
            }
            data[i] = (char) (ch ^ m);
            ++i;
        }
        return new String(data).intern();
    }
}
