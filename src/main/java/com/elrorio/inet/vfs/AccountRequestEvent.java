package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class AccountRequestEvent extends AbstractEvent {

    private Account account;

    public AccountRequestEvent(EventContext context) {
        super(context);
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
        setHandled();
    }

    public AccountRequestEvent complete() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountHandler) handler).onAccountRequest(this);
    }
}
