package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceHandler extends EventHandler {

    void handle(StringArrayEvent event);
}
