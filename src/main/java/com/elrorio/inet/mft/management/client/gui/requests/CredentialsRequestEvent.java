package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class CredentialsRequestEvent extends AbstractEvent {

    private final String name;
    private final Account account;
    private final char[] password;
    private final boolean persistent;
    private CredentialsException error;

    public CredentialsRequestEvent(EventContext context, String name, Account account, char[] password, boolean persistent) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(password);
        this.password = password;
        this.persistent = persistent;
        if (ComponentRequestEvent.instanceCount != 0) {
            AbstractEvent.eventCount++;
        }
    }

    public String getName() {
        return name;
    }

    public Account getAccount() {
        return account;
    }

    public char[] getPassword() {
        return password;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setError(CredentialsException error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    public void dispatch() throws CredentialsException {
        iterateHandlers();
        if (error != null) {
            throw error;
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CredentialsRequestHandler) handler).handle(this);
    }
}
