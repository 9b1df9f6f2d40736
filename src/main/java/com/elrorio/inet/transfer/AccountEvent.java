package com.elrorio.inet.transfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class AccountEvent extends AbstractEvent {

	private final Account account;

	public AccountEvent(EventContext context, Account account) {
		super(context);
		Assert.notNull(account);
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}

	public void setHandled() {
		super.setHandled();
	}

	public AccountEvent dispatch() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((DescriptorEventHandler)handler).handle(this);
	}
}
