package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public abstract class AbstractServiceEventHandler implements ItemEventHandler, ServiceEventHandler2, ServiceViewListener {

    public static boolean enabled;
    protected final EventContext context;

    protected AbstractServiceEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(DescriptorLoader.class, this);
        this.context.bind(ResourceSelectEvent.class, this);
        this.context.bind(ItemListEvent.class, this);
    }

    protected String[] fetchAliases() {
        try {
            return ServiceEventHandler.getInstance(context)
                    .getAliasProvider()
                    .getAliases();
        } catch(Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }

        return new String[0];
    }

}
