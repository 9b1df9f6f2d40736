package com.elrorio.inet.mft.datastore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class AccountDeleteEvent extends AbstractEvent {

    private final String login;

    public AccountDeleteEvent(EventContext context, String login) {
        super(context);
        Assert.notNull(login);
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public AccountDeleteEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AccountDeleteHandler) handler).handleAccountDelete(this);
    }
}
