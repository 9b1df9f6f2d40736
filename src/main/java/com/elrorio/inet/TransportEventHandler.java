package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TransportEventHandler extends EventHandler {
    void onTransportEvent(HandlerEvent event);
}
