/*
 * Domain event carrying the username of a disabled account; the username must not be null, and
 * dispatch casts the handler to AccountDisabledEventHandler and calls onAccountDisabled.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class AccountDisabledEvent extends AbstractDomainEvent {

    private final String username;

    public AccountDisabledEvent(EventContext context, String username) {
        super(context);
        Assert.notNull(username);
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountDisabledEventHandler) handler).onAccountDisabled(this);
    }
}
