package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler extends EventHandler {

    void handleServiceEvent(ServiceEvent event);
}
