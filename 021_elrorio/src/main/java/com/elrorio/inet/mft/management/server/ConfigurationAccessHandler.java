package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ConfigurationAccessHandler extends EventHandler {

    public void handleConfigurationAccess(ConfigurationAccess event);
}
