package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class AccountLookupEvent extends AbstractEvent {

    private final String login;
    private Account account;

    public AccountLookupEvent(EventContext context, String login) {
        super(context);
        Assert.notNull(login);
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
        setHandled();
    }

    public AccountLookupEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountLookupHandler) handler).onAccountLookup(this);
    }

    public static boolean abortLoops;
}
