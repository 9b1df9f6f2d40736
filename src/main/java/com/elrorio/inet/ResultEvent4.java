package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResultEvent4 extends AbstractEvent {

    private final Connection2 session;

    private final int code;

    public ResultEvent4(EventContext handle, Connection2 session, int code) {
        super(handle);
        Assert.notNull(session);
        this.session = session;
        this.code = code;
    }

    public Connection2 getSession() {
        return session;
    }

    public int getCode() {
        return code;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public ResultEvent4 fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((TaskListener) eventHandler).onTask(this);
    }
}
