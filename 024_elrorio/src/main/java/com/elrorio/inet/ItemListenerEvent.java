package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashSet;
import java.util.Set;

public class ItemListenerEvent extends AbstractEvent {

    public ItemListenerEvent(EventContext eventContext) {
        super(eventContext);
    }

    public void addHandler(ConnectionContext item) {
        Assert.notNull(item);

        items.add(item);
    }

    public void fireHandlers() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EventListener2) eventHandler).onEvent(this);
    }

    //region Private Fields
    private final Set items = new HashSet();
    //endregion
}
