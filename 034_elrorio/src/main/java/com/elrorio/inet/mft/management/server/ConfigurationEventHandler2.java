package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ConfigurationEventHandler2 extends EventHandler {

    public void handle(ResourceUpdater event);
}
