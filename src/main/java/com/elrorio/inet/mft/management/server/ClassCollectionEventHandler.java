package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ClassCollectionEventHandler extends EventHandler {
    void handle(ClassCollectionEvent event);
}
