package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServerEventHandler extends EventHandler {
    void handle(ClassListEvent event);
}
