package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PermissionCheckRequest implements Request<PermissionCheckRequestHandler> {

    private final Account account;
    private final VirtualFile file;

    public static boolean toggled;

    public PermissionCheckRequest(Account account, VirtualFile file) {

        boolean toggle = toggled;

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        if (AbstractEvent.toggled)
            toggled = !toggle;

    }


    public boolean accept(PermissionCheckRequestHandler handler, EventContext context) throws Request.RequestException {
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
