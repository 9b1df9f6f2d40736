package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ItemEvent2 extends AbstractEvent {

    private final Session item;

    public ItemEvent2(EventContext source, Session item) {
        super(source);
        Assert.notNull(item);
        this.item = item;
    }

    public Session getItem() {
        return item;
    }

    public void dispatch() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EventHandler2) handler).handle(this);
    }

}
