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

    public boolean accept(AccountRequestHandler handler, EventContext context) throws RequestException {
        return handler.handleRequest(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }
}
