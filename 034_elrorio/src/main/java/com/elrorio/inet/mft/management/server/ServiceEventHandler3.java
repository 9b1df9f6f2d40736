package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler3 extends EventHandler {
    void handleEvent(ServiceEvent3 event);
}
