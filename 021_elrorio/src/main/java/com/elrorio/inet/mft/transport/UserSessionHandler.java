package com.elrorio.inet.mft.transport;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.DispatchEvent;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.LoginHandler;
import com.elrorio.inet.LogoutHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class UserSessionHandler
    implements MessageHandler, LoginHandler, LogoutHandler {
	private final Domain server;

	public UserSessionHandler(Domain server) {
		Assert.notNull(server);
		this.server = server;
	}

	public void handle(RequestEvent event) {
		Session session = event.getRequest();
		session.bind(LoginEvent.class, this);
		session.bind(DispatchEvent.class, this);
	}

	public void onLogin(LoginEvent loginEvent) {
		Session session = (Session) loginEvent.getContext();
		new UserLoginEvent(this.server,
		    session,
		    loginEvent.getLogin(),
		    loginEvent.getResult()).fire();
	}

	public void onLogout(DispatchEvent logoutEvent) {
		Session session = (Session) logoutEvent.getContext();
		new UserLogoutEvent(this.server, session, accountLogin(session))
		    .fire();
	}

	private String accountLogin(Session session) {
		Account account = (Account) session.getOption(accountOptionKey);
		return account != null ? account.getLogin() : null;
	}

	public static boolean suppressed = false;

	private static final String accountOptionKey = decodeString(
	    decodeChars(""));

	private static char[] decodeChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 104;
		}
		return chars;
	}

	// reverses the rotating XOR applied to the stored string
	private static String decodeString(char chars[]) {
		int i = chars.length, j = 0;
		for (char source[] = chars; i > j; j++) {
			char target[] = source;
			int index = j, value = source[j];
			char key;
			switch (j % 5) {
				case 0:
					key = '!';
					break;

				case 1:
					key = '\032';
					break;

				case 2:
					key = '\006';
					break;

				case 3:
					key = 'Y';
					break;

				default:
					key = 'h';
					break;
			}
			target[index] = (char) (value ^ key);
		}

		return new String(chars).intern();
	}
}
