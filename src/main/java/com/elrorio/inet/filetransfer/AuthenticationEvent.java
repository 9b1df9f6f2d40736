package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AuthenticationEvent 
extends AbstractEvent {
    
    private final Account account;
    private final char[] password;
    private boolean hasAccount;
    private LoginException failure;
    
    public AuthenticationEvent(EventContext context, char[] password) {
        super(context);
        
        Assert.notNull(password);
        this.password = password;
        
        account = null;
        hasAccount = false;
    }
    
    public AuthenticationEvent(EventContext context, Account account, char[] password) {
        super(context);
        
        Assert.notNull(account);
        this.account = account;
        hasAccount = true;
        
        Assert.notNull(password);
        this.password = password;
    }
    
    public Account getAccount() {
        return account;
    }
    
    public boolean hasAccount() {
        return hasAccount;
    }
    
    public char[] getPassword() {
        return password;
    }
    
    public void setFailure(LoginException failure) {
        Assert.notNull(failure);
        this.failure = failure;
        
        setHandled();
    }
    
    public void awaitCompletion() 
    throws LoginException {
        iterateHandlers();
        
        // rethrow the failure reported by a handler
        if (failure != null) {
            throw failure;
        }
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((AuthenticationEventHandler)handler).handle(this);
    }
    
}
