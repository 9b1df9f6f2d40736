/*
 * Permission request asking registered handlers whether one more account may be created, given how
 * many exist now. fire runs the handlers and then assertNotDenied, returning the request only when
 * that check passes; otherwise its PermissionException reaches the caller.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class AccountCreationPermissionRequest extends PermissionRequest {
    private final int currentAccountsCount;

    public AccountCreationPermissionRequest(EventContext context, int currentAccountsCount) {
        super(context);

        // The count must be zero or more; it is checked against 0L before being stored.
        Assert.greaterOrEqual(currentAccountsCount, 0L, "bad value");

        this.currentAccountsCount = currentAccountsCount;
    }

    public int getCurrentAccountsCount() {
        return currentAccountsCount;
    }

    public AccountCreationPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(AccountCreationPermissionRequest request);
    }
}
