package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface LogConfigurationEventHandler extends EventHandler {


    void handleLogConfiguration(LogConfigurationEvent event);


}
