package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class AbstractContextHandler implements ResultEventHandler {

    protected final EventContext context;

    protected AbstractContextHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(PropertyEditEvent.class, this);
    }

}
