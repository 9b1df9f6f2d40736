package com.elrorio.util.application;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ApplicationDisposedEvent extends AbstractEvent {

    public static boolean disposed;

    public ApplicationDisposedEvent(EventContext context) {
        super(context);
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ApplicationDisposedEvent event);
    }

}
