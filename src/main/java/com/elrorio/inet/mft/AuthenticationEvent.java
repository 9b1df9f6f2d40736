package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Asks the event handlers to authenticate a password, optionally for a given account.
 */
public class AuthenticationEvent extends AbstractEvent
{

    private final Account account;

    private final char[] password;

    private boolean hasAccount;

    private AuthenticationException2 failure;

    public AuthenticationEvent(EventContext context, char[] password)
    {
        super(context);
        Assert.notNull(password);
        this.password = password;
        this.account = null;
        hasAccount = false;
    }


    public AuthenticationEvent(EventContext context, Account account, char[] password)
    {
        super(context);
        Assert.notNull(account);
        this.account = account;
        hasAccount = true;
        Assert.notNull(password);
        this.password = password;
    }

    public Account getAccount()
    {
        return account;
    }

    public boolean hasAccount()
    {
        return this.hasAccount;
    }

    public char[] getPassword()
    {
        return password;
    }

    public void fail(AuthenticationException2 failure)
    {
        Assert.notNull(failure);
        this.failure = failure;
        setHandled();
    }

    public void dispatch()
            throws AuthenticationException2
    {
        iterateHandlers();

        if (failure != null) {
            throw failure;
        }
    }

    protected void accept(EventHandler handler)
    {
        ((AuthenticationEventHandler)handler).handle(this);
    }

}
