package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ChainedEvent2 extends ContextEvent {
    
    private final Result result;

    public ChainedEvent2(Session connection, Result result) {
        super(connection);
        Assert.notNull(result);
        this.result = result;
    }

    public Result getSource() {
        return result;
    }

    public void setHandled() {
        super.setHandled();
    }

    public ChainedEvent2 dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((ResponseEventHandler) handler).handleResponse(this);
    }
}
