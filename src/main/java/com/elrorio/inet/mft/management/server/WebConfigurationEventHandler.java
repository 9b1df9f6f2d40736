package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface WebConfigurationEventHandler extends EventHandler {
    void handleConfigurationEvent(ConfigurationEvent event);
}
