package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceLookupHandler extends EventHandler {

    void handleEvent(ServiceRegistryLookup serviceRegistryLookup);
}
