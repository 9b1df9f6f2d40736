package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface WebConfigurationHandler extends EventHandler {
    void handle(WebConfigurationEvent event);
}
