package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Asks the accounts panel of a domain for the accounts it shows.
 */
public class AccountListRequest extends AbstractEvent {

    private final String domainName;
    private Account[] accounts;

    public AccountListRequest(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * @return the accounts of the domain, or none when no panel answered.
     */
    public Account[] getAccounts() {
        return accounts != null ? accounts : new Account[0];
    }

    public void setAccounts(Account[] accounts) {
        Assert.notNull(accounts);
        this.accounts = accounts;
        setHandled();
    }

    public AccountListRequest execute() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountListRequestHandler) handler).onAccountRequest(this);
    }
}
