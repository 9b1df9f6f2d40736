package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceCleanupHandler
    extends EventHandler {

    void handleServiceCleanup(ServiceCleanupEvent event);

}
