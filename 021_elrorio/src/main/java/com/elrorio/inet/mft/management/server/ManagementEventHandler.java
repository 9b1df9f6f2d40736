package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ManagementEventHandler extends EventHandler {

    public void handle(ManagementEvent event);
}
