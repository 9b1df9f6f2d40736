package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Request;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Diagnostics;

public class AccountFileTask implements Request<AccountFileHandler> {

    private final Account account;
    private final VirtualFile file;

    public AccountFileTask(Account account, VirtualFile file) {
        boolean counting = AccountFileAccessTask.countingEnabled;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        // flips the shared counting flag while the diagnostics counter is set
        if (Diagnostics.counter != 0) {
            AccountFileAccessTask.countingEnabled = !counting;
        }
    }

    @Override
    public boolean accept(AccountFileHandler acceptor, ServerContext context) throws RequestException {
        acceptor.handle(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws RequestException {
    }

    public Account getAccount() {
        return account;
    }

    public VirtualFile getFile() {
        return file;
    }
    
}
