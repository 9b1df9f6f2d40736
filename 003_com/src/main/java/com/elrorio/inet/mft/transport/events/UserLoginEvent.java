package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class UserLoginEvent extends AbstractTransportEvent {

	private final Connection2 session;
	private final String username;
	private final Account account;
	private final boolean success;
	private final String message;

	public UserLoginEvent(EventContext eventContext, Connection2 session,
                          String username, Account account, boolean success, String message) {
		super(eventContext, session.isMail());
		boolean toggle = AbstractTransportEvent.transportFlag;
		this.session = session;
		this.username = username;
		this.account = account;
		this.success = success;
		this.message = message;
		if (toggle) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
	}

	public Connection2 getSession() {
		return session;
	}

	public String getUsername() {
		return username;
	}

	public String getUsernameEmail() {
		return account != null ? account.getEmailAddress() : "";
	}

	public String getUsernameName() {
		return account != null ? account.getUsername() : "";
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((UserLoginEvent$Handler)eventHandler).handle(this);
	}
}
