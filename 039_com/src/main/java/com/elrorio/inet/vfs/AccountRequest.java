package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventDispatch;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class AccountRequest implements EventDispatch<AccountRequestHandler> {

    private final Account account;
    private final VfsEntry target;

    static {
        if (AccountRequest.getParameterCache() == null) {
            AccountRequest.setParameterCache(new Parameters[3]);
        }
    }

    public AccountRequest(Account account, VfsEntry target) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(target);
        this.target = target;
        if (AccountRequest.getParameterCache() == null) {
            Parameters.setFlag("");
        }
    }

    @Override
    public boolean accept(AccountRequestHandler handler, EventContext ctx) throws EventException {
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

    public static void setParameterCache(Parameters[] parameterCache) {
        AccountRequest.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    private static Parameters[] parameterCache;
}
