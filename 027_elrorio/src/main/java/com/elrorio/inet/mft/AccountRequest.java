package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class AccountRequest implements Request<AccountRequestHandler> {

    private final Account account;

    public AccountRequest(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    public boolean accept(AccountRequestHandler handler, EventContext eventContext) throws RequestException {
        return handler.handle(this, eventContext);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }
}
