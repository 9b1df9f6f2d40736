package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionRequest;

public abstract class AccountPermissionRequest
        extends PermissionRequest {

    private final Account account;
    private final VirtualFile resource;

    protected AccountPermissionRequest(EventContext eventContext, Account account, VirtualFile resource) {
        super(eventContext);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(resource);
        this.resource = resource;
    }

    public Account getAccount() {
        return account;
    }

    public VirtualFile getResource() {
        return resource;
    }
}
