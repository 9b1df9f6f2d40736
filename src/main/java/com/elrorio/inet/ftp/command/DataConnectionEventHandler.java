package com.elrorio.inet.ftp.command;

import com.elrorio.util.event.Event.EventHandler;
import com.elrorio.util.event.EventContext;

public interface DataConnectionEventHandler extends EventHandler {

    void handleDataConnectionEvent(DataConnectionEvent event, EventContext context);
}
