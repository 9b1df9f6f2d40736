package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventDispatch;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class AccountEvent implements EventDispatch<AccountEventHandler> {

    private final Account account;
    private final VfsEntry target;

    public AccountEvent(Account account, VfsEntry target) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(target);
        this.target = target;
        if (Parameters.getFlag() == null) {
            AccountRequest.setParameterCache(new Parameters[1]);
        }
    }

    @Override
    public boolean accept(AccountEventHandler handler, EventContext ctx) throws EventException {
        handler.handle(this, ctx);
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {
    }

    public Account getAccount() {
        return account;
    }

    public VfsEntry getTarget() {
        return target;
    }
}
