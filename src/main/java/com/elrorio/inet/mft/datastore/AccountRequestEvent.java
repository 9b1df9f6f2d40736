package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AccountProvider;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringFilter;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class AccountRequestEvent extends AbstractEvent {

    private final String login;
    private final String name;
    private final StringFilter filter;
    private final AccountProvider factory;
    private Account account;

    public AccountRequestEvent(EventContext context, String login, String name, StringFilter filter, AccountProvider factory) {
        super(context);
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(filter);
        this.filter = filter;
        Assert.notNull(factory);
        this.factory = factory;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public StringFilter getFilter() {
        return filter;
    }

    public AccountProvider getFactory() {
        return factory;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
        setHandled();
    }

    public AccountRequestEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountRequestHandler) handler).handleAccountRequest(this);
    }
}
