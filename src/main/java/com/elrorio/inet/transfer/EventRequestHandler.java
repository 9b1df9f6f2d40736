package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventHandler;

public interface EventRequestHandler extends EventHandler {
    void handle(LogRecordEvent event);
}
