package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler extends EventHandler {

    void onServiceEvent(ServiceEvent event);
}
