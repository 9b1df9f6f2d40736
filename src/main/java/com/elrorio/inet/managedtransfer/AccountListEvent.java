package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class AccountListEvent extends AbstractEvent {
    private Account[] accounts;

    public AccountListEvent(EventContext context) {
        super(context);
    }

    public Account[] getAccounts() {
        return this.accounts;
    }

    public void setAccounts(Account[] accounts) {
        Assert.notNull(accounts);
        this.accounts = accounts;
        this.setHandled();
    }

    public AccountListEvent dispatch() throws HandleException {
        this.iterateHandlers();
        this.assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AccountListEventHandler)eventHandler).handle(this);
    }
}
