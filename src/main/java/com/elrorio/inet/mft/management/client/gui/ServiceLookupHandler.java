package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ServiceLookupHandler extends EventHandler {

    void handle(ServiceLookupEvent event);
}
