package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountAliasRequest implements Request<AccountAliasRequestHandler> {

    private final Account account;
    private String alias;

    public AccountAliasRequest(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        Assert.isValidString(alias);
        this.alias = alias;
    }

    public boolean accept(AccountAliasRequestHandler type, EventContext context) throws RequestException {
        type.process(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

}
