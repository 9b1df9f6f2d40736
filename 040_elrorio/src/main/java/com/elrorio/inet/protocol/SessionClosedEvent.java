package com.elrorio.inet.protocol;

import com.elrorio.util.events.Listener;

public class SessionClosedEvent extends AbstractSessionEvent {
    public final String type;

    public SessionClosedEvent(Session context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void accept(Listener listener) {
        ((Handler)listener).handle(this);
    }

    public interface Handler extends Listener {
        void handle(SessionClosedEvent notification);
    }
}
