package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ContextEvent2 extends AbstractEvent {

    private final Session source;

    private final int index;

    public ContextEvent2(EventContext eventcontext, Session session, int index) {

       super(eventcontext);

        Assert.notNull(session);

       source = session;
       this.index = index;
    }

    public Session getSource() {
        return source;
    }

    public int getIndex() {
        return index;
    }

    public void setHandled() {
        super.setHandled();
    }

    public ContextEvent2 dispatch() throws HandleException {
       iterateHandlers();
       assertHandled();
       return this;
    }

    protected void accept(EventHandler listener) {
        ((RequestHandler) listener).handle(this);
    }
}
