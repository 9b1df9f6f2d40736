package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface StartEventHandler
    extends EventHandler {

    void handle(DomainRemovedEvent event);

}
