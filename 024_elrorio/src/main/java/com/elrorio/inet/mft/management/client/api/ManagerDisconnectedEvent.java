package com.elrorio.inet.mft.management.client.api;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public final class ManagerDisconnectedEvent
    implements Event<ManagerDisconnectedEvent.Handler> {

    private final ManagerSubsystem manager;

    public ManagerDisconnectedEvent(ManagerSubsystem manager) {
        Assert.notNull(manager);
        this.manager = manager;
    }

    public void accept(ManagerDisconnectedEvent.Handler handler, EventContext context) {
        handler.handle(this);
    }

    public ManagerSubsystem getManager() {
        return manager;
    }

    public static interface Handler extends Event.EventHandler {
        public void handle(ManagerDisconnectedEvent event);
    }
}
