package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.PayloadEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class ReplyCommandHandler
    implements MessageHandler, PayloadEventHandler, ConnectionEventHandler {

	private final Domain server;

	public ReplyCommandHandler(Domain server) {
		Assert.notNull(server);
		this.server = server;
	}

	public void handle(RequestEvent event) {
		Session session = event.getRequest();
		session.bind(PayloadEvent.class, this);
		session.bind(ConnectionEvent.class, this);
	}

	public void onReplySent(PayloadEvent payloadEvent) {
		Session session = payloadEvent.getSession();
		new ReplySentEvent(this.server,
		    session.getConnection().getLocalAddress(),
		    session.getConnection().getLocalPort(),
		    session.getConnection().getRemoteAddress(),
		    session.getConnection().getRemotePort(),
		    accountLogin(session),
		    new CommandDescriptorEvent(session, payloadEvent.getPayload())
		).fire();
	}

	public void onCommandReceived(ConnectionEvent connectionEvent) {
		int state = TransportState.counter;
		Session session = connectionEvent.getSession();
		new CommandReceivedEvent(this.server,
		    session.getConnection().getLocalAddress(),
		    session.getConnection().getLocalPort(),
		    session.getConnection().getRemoteAddress(),
		    session.getConnection().getRemotePort(),
		    accountLogin(session),
		    new CommandDescriptorEvent(session, connectionEvent.getPayload())
		).fire();

		if (!(AbstractEvent.counter == 0)) {
			TransportState.counter = state + 1;
		}
	}

	private String accountLogin(Session session) {
		Account account = (Account) session.getOption(accountOptionKey);
		return account != null ? account.getLogin() : null;
	}

	private static final String accountOptionKey = decodeString(
	    decodeChars(""));

	private static char[] decodeChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 53;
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
					key = '5';
					break;

				case 1:
					key = 'l';
					break;

				case 2:
					key = 'I';
					break;

				case 3:
					key = '\016';
					break;

				default:
					key = '5';
					break;
			}
			target[index] = (char) (value ^ key);
		}

		return new String(chars).intern();
	}
}
