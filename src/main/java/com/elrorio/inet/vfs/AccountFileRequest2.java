package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountFileRequest2 implements Request<AccountFileRequestHandler> {

    private final Account account;
    private final VirtualFile file;


    public AccountFileRequest2(Account account, VirtualFile file) {
        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;
    }


    public boolean accept(AccountFileRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }


    public void onNotHandled() throws Request.RequestException {
    }


    public Account getAccount() {
        return account;
    }

    public VirtualFile getFile() {
        return file;
    }

}
