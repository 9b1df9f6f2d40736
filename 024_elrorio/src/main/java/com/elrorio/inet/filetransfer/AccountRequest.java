package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountRequest implements Request<AccountRequestHandler> {

	private final Account account;

	public AccountRequest(Account account) {
		Assert.notNull(account);
		this.account = account;
	}

	public boolean accept(AccountRequestHandler accountRequestHandler, EventContext context) throws Request.RequestException {
		return accountRequestHandler.handle(this, context);
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public Account getAccount() {
		return this.account;
	}
}
