package com.elrorio.inet.transfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class AccountsEvent extends AbstractEvent {

	private Account[] accounts;

	public AccountsEvent(EventContext context) {
		super(context);
	}

	public Account[] getAccounts() {
		return accounts;
	}

	public void setAccounts(Account[] accounts) {
		Assert.notNull(accounts);
		this.accounts = accounts;
		setHandled();
	}

	public AccountsEvent dispatch() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((AccountDeleteHandler) handler).handleEvent(this);
	}

}
