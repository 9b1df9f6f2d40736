/*
 * Answers a refresh message by rendering an applet view back to the client.
 * handle(RegistrationEvent) binds this instance to RefreshMsg on the new session, so later
 * RefreshMsg dispatches arrive at handle(RefreshMsg).
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.RegistrationEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.vfs.OperationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg.Handler {

    public RefreshMsgHandler(OperationService operationService) {
		super(operationService);
	}



	public void handle(RegistrationEvent evt) {
		SessionCreatedEvent cc = evt.getPayload();
        // Stores RefreshMsg under the attribute key before binding this handler for that message
        // type.
        cc.setAttribute(strings[1], RefreshMsg.class);
		cc.bind(RefreshMsg.class, this);
	}

	public void handle(RefreshMsg msg) {

		HttpServletRequest request = msg.getRequest();
		HttpServletResponse response = msg.getResponse();
		// The inherited createAppletView builds the view from the constant at index 0 and the
		// message. setHandled follows only when render returns normally.
		createAppletView(strings[0], msg).render(request, response);

		msg.setHandled();
	}

    /**
     * Initialized at class load even though it is declared after the methods. Index 0 names the
     * applet view and index 1 is the session attribute key.
     */
    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
        char[] dataArray = value.toCharArray();
        if (dataArray.length < 2) {
            dataArray[0] = (char) (dataArray[0] ^ 38);
        }
        return dataArray;
    }

    /**
     * XORs each character with a key picked by its index modulo 5 (14, 7, 56, 17, 38). A
     * one-character value is first flipped with 38 by toXorChars, for a net 38 ^ 14 = 40.
     * Interning shares equal results.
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
                    m = 14;
                    break;
                case 1:
                    m = 7;
                    break;
                case 2:
                    m = 56;
                    break;
                case 3:
                    m = 17;
                    break;
                default:
                    m = 38;
                    break;
            }
            data[i] = (char) (ch ^ m);
            ++i;
        }
        return new String(data).intern();
    }
}
