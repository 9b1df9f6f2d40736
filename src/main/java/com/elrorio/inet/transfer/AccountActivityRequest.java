package com.elrorio.inet.transfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Date;

public class AccountActivityRequest implements Request<AccountActivityRequestHandler> {

    private final Account account;
    private final String username;
    private final String address;
    private final int port;
    private final Date timestamp;

    public AccountActivityRequest(Account account, String username, String address, int port, Date timestamp) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(username);
        this.username = username;
        Assert.isValidString(address);
        this.address = address;
        this.port = port;
        Assert.notNull(timestamp);
        this.timestamp = timestamp;
    }

    @Override
    public boolean accept(AccountActivityRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Account getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public Date getTimestamp() {
        return timestamp;
    }

}
