package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.filetransfer.AccountRequestHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;

public class AccountRequest3 implements Request<AccountRequestHandler> {
    private final Account account;
    private final String name;
    private final String alias;
    private final int count;
    private final Date timestamp;

    public AccountRequest3(Account account1, String name, String alias, int count, Date timestamp) {
        super();
        Assert.notNull(account1);
        this.account = account1;
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(alias);
        this.alias = alias;
        this.count = count;
        Assert.notNull(timestamp);
        this.timestamp = timestamp;
    }

    public boolean accept(AccountRequestHandler aAccountRequestHandler, EventContext aEventContext) throws RequestException {
        aAccountRequestHandler.handle(this, aEventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return this.account;
    }

    public String getName() {
        return this.name;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getCount() {
        return this.count;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }
}
