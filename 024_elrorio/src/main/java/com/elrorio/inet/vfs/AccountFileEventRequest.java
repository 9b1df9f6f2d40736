package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Represents request for account file system.
 *
 */
public class AccountFileEventRequest implements Request<AccountFileEventHandler> {

    private final Account account;
    private final VirtualFile file;

    public static int instanceCount;

    public AccountFileEventRequest(Account account, VirtualFile file) {
        int i = instanceCount;

        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;

        if (AbstractEvent.eventCount != 0) instanceCount = i + 1;
    }

    public boolean accept(AccountFileEventHandler requestHandler, EventContext context) throws Request.RequestException {
        requestHandler.handle(this, context);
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
