package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionRequest;

public abstract class AccountFileRequest extends PermissionRequest {

    private final Account account;
    private final VirtualFile file;


    protected AccountFileRequest(EventContext context, Account account, VirtualFile file) {
        super(context);
        boolean toggle = PermissionCheckRequest.toggled;

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        if (toggle)
            AbstractEvent.toggled = !AbstractEvent.toggled;
    }


    public Account getAccount() {
        return account;
    }

    public VirtualFile getFile() {
        return file;
    }

}
