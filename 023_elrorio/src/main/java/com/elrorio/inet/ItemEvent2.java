package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ItemEvent2 extends AbstractEvent {

    private final Connection2 item;

    public ItemEvent2(EventContext source, Connection2 item) {
        super(source);
        Assert.notNull(item);
        this.item = item;
    }

    public Connection2 getItem() {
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
