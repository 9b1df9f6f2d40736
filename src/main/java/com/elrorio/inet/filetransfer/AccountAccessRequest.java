package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;

public class AccountAccessRequest 
implements Request<AccountAccessRequestHandler> {
    
    private final Account account;
    private final String name;
    private final String token;
    private final int count;
    private final Date timestamp;
    
    public AccountAccessRequest(Account account, String name, String token, int count, Date timestamp) {
        Assert.notNull(account);
        this.account = account;
        
        Assert.isValidString(name);
        this.name = name;
        
        Assert.isValidString(token);
        this.token = token;
        
        this.count = count;
        
        Assert.notNull(timestamp);
        this.timestamp = timestamp;
    }
    
    @Override
    public boolean accept(AccountAccessRequestHandler handler, EventContext context) 
    throws RequestException {
        handler.handleAccountAccess(this, context);
        
        return true;
    }
    
    @Override
    public void onNotHandled() 
    throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    public Account getAccount() {
        return account;
    }
    
    public String getName() {
        return name;
    }
    
    public String getToken() {
        return token;
    }
    
    public int getCount() {
        return count;
    }
    
    public Date getTimestamp() {
        return timestamp;
    }
    
}
