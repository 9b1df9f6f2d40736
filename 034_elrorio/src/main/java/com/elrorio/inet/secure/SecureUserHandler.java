package com.elrorio.inet.secure;

import com.elrorio.inet.UserNameEvent;
import com.elrorio.inet.Session;
import com.elrorio.inet.util.connection.SSLSocketConnection;

public class SecureUserHandler extends ExplicitTlsHandler {

	private static final String userKey = decodeString(decodeChars(""));

	public SecureUserHandler(SecureHandlerConfig config) {
		super(config);
	}

	/**
	 * Reset login and waits for password
	 *
	 * @param event user name event
	 *
	 * @see com.elrorio.inet.UserNameEvent
	 */
	@Override
	public void handleUserName(UserNameEvent event) {
		Session sess = event.getSession();

		// reset login
		logout(sess);

		// check socket
		if (!(sess.getConnection() instanceof SSLSocketConnection)) {
			sendReply(sess, 530);
		} else {
			// save user name
			sess.setAttribute(userKey, event.getArgument());
			sendReply(sess, 331);
		}

		event.setHandled();
	}

	private static char[] decodeChars(String S) {
		char ac[] = S.toCharArray();
		if (ac.length < 2)
			ac[0] ^= '|';
		return ac;
	}

	private static String decodeString(char ac[]) {
		for (int i = 0,
		             j = ac.length; j > i; i++) {
			switch (i % 5) {
				case 0:
					ac[i] ^= 'i';
					break;
				case 1:
					ac[i] ^= 'e';
					break;
				case 2:
					ac[i] ^= '(';
					break;
				case 3:
					ac[i] ^= 'a';
					break;
				default:
					ac[i] ^= '|';
			}
		}
		return (new String(ac)).intern();
	}
}
