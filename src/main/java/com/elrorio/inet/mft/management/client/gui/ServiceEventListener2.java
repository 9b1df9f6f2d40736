package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventListener2 extends EventHandler
{

    void handleServiceEvent(NamedValueEvent event);
}
