package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ConnectionClosedEventListener extends EventHandler {

    public void handle(ConnectionClosedEvent connectionClosedEvent);

}
