package com.elrorio.inet.ftp.command;

import com.elrorio.util.event.Event.EventHandler;
import com.elrorio.util.event.EventContext;

public interface ConnectionEventHandler extends EventHandler {

    void handleConnectionEvent(ConnectionEvent event, EventContext context);
}
