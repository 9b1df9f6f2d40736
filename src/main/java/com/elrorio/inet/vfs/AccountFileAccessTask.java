package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Request;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Diagnostics;

public class AccountFileAccessTask implements Request<AccountFileAccessHandler> {

    private final Account account;
    private final VirtualFile file;

    public AccountFileAccessTask(Account account, VirtualFile file) {
        boolean counting = countingEnabled;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        // counts created tasks while counting is enabled
        if (counting) {
            int count = Diagnostics.counter;
            count++;
            Diagnostics.counter = count;
        }
    }

    @Override
    public boolean accept(AccountFileAccessHandler acceptor, ServerContext context) throws RequestException {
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

    public static boolean countingEnabled;

}
