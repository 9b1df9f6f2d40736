package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ItemEvent2 extends AbstractEvent {

    public ItemEvent2(EventContext eventContext, ConnectionContext item) {
        super(eventContext);

        Assert.notNull(item);
        this.item = item;
    }

    public ConnectionContext getItem() {
        return item;
    }

    public void fireHandlers() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ConnectionEventHandler4) eventHandler).handle(this);
    }

    private final ConnectionContext item;
}
