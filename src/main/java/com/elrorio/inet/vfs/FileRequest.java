package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionRequest;

public abstract class FileRequest extends PermissionRequest {

    private final Account account;
    private final VirtualFile path;
    public static int count;

    protected FileRequest(EventContext context, Account account, VirtualFile path) {
        super(context);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(path);
        this.path = path;
        if (AbstractEvent.swapPending) {
            ++count;
        }
    }

    public Account getAccount() {
        return account;
    }

    public VirtualFile getFile() {
        return path;
    }
}
