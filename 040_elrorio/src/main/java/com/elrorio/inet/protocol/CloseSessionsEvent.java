package com.elrorio.inet.protocol;

import com.elrorio.util.events.EventContext;
import com.elrorio.util.events.Event;
import com.elrorio.util.events.Listener;

public class CloseSessionsEvent extends Event {
    public CloseSessionsEvent(EventContext context) {
        super(context);
    }

    public void fire() {
        dispatch();
    }

    @Override
    protected void accept(Listener listener) {
        ((Handler)listener).handle(this);
    }

    public interface Handler extends Listener {
        void handle(CloseSessionsEvent request);
    }
}
