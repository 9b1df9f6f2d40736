package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ConfigurationQueryHandler extends EventHandler {
    void handle(ConfigurationQuery query);
}
