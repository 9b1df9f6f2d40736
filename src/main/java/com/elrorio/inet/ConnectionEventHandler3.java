package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ConnectionEventHandler3 extends EventHandler {

    void handle(ConnectionStateEvent event);
}
