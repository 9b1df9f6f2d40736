package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServerEventHandler2 extends EventHandler {
    void handle(ServicesEvent event);
}
