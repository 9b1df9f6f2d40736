package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class AccountsEvent
    extends AbstractEvent{

    public AccountsEvent(EventContext context){
        super(context);
    }

    public Account[] getAccounts(){
        return accounts;
    }

    public void setAccounts(Account[] accounts){
        Assert.notNull(accounts);

        this.accounts = accounts;
        setHandled();
    }

    @Override
    protected void accept(EventHandler handler){
        ((AccountsEventHandler) handler).handle9(this);
    }

    public AccountsEvent fire() throws HandleException{
        iterateHandlers();

        assertHandled();

        return this;
    }

    private Account[] accounts;
}
