package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ConfigEventHandler extends EventHandler {

    void handleConfigEvent(TypeMappingEvent event);
}
