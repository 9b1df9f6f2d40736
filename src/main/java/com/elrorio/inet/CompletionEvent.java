package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class CompletionEvent extends ContextEvent {

    public CompletionEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public CompletionEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((FrameHandler)handler).handle(this);
    }
}
