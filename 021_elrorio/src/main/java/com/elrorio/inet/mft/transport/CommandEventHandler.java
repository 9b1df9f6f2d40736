package com.elrorio.inet.mft.transport;

import com.elrorio.inet.RequestTask;
import com.elrorio.inet.ReplyTask;
import com.elrorio.inet.RequestTaskHandler;
import com.elrorio.inet.ReplyTaskHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class CommandEventHandler implements MessageHandler,
    ReplyTaskHandler, RequestTaskHandler {

	private final Domain server;

	public CommandEventHandler(Domain server) {
		Assert.notNull(server);
		this.server = server;
	}

	public void handle(RequestEvent requestEvent) {
		Session session = requestEvent
		    .getRequest();
		session.bind(ReplyTask.class, this);
		session.bind(RequestTask.class, this);
	}

	public void handle(ReplyTask victim) {
		Session session = victim.getSession();
		Connection connection = session
		    .getConnection();
		new ReplySentEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    victim.getReply()
		).fire();
	}

	public void handle(RequestTask command) {
		Session session = command.getSession();
		Connection connection = session
		    .getConnection();
		new CommandReceivedEvent(this.server,
		    connection.getLocalAddress(),
		    connection.getLocalPort(),
		    connection.getRemoteAddress(),
		    connection.getRemotePort(),
		    accountLogin(session),
		    command.getCommand()
		).fire();
	}

	private String accountLogin(Session session) {
		Account account = (Account) session
		    .getOption(accountOptionKey);
		return account != null ? account.getLogin() : null;
	}

	private static final String accountOptionKey = decodeString(
	    decodeChars(""));

	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 81;
		}

		return chars;
	}

	// reverses the rotating XOR applied to the stored string
	private static String decodeString(char[] chars) {
		int i = chars.length, j = 0;
		for (char source[] = chars; i > j; j++) {
			char target[] = source;
			int index = j, value = source[j];
			char key;
			switch (j % 5) {
				case 0:
					key = '=';
					break;

				case 1:
					key = 'z';
					break;

				case 2:
					key = 'c';
					break;

				case 3:
					key = '!';
					break;

				default:
					key = 'Q';
					break;
			}
			target[index] = (char) (value ^ key);
		}

		return new String(chars).intern();
	}
}
