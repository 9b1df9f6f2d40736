package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountPasswordEvent extends AbstractEvent {

    private final Account account;
    private final char[] password;
    private boolean accountGiven;
    private PasswordException error;

    public AccountPasswordEvent(EventContext context, char[] password) {
        super(context);
        Assert.notNull(password);
        this.password = password;
        accountGiven = false;
        this.account = null;
    }

    public AccountPasswordEvent(EventContext context, Account account, char[] password) {
        super(context);
        Assert.notNull(account);
        this.account = account;
        accountGiven = true;
        Assert.notNull(password);
        this.password = password;
    }

    public Account getAccount() {
        return account;
    }

    public boolean hasAccount() {
        return accountGiven;
    }

    public char[] getPassword() {
        return password;
    }

    public void setError(PasswordException error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    public void dispatch() throws PasswordException {
        iterateHandlers();
        if (error != null) throw error;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountPasswordEventHandler) handler).handle(this);
    }
}
