package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;

public class AccountLogRequest implements Request<AccountLogRequestHandler> {

    private final Account account;
    private final String name;
    private final String label;
    private final int count;
    private final Date timestamp;

    public AccountLogRequest(Account account, String name, String label, int count, Date timestamp) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(label);
        this.label = label;
        this.count = count;
        Assert.notNull(timestamp);
        this.timestamp = timestamp;
    }

    public boolean accept(AccountLogRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handleAccountLog(this, ctx);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public Date getTimestamp() {
        return timestamp;
    }

}
