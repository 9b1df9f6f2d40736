package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface RequestEventHandler extends EventHandler {

    void handleRequest(ServiceDescriptorEvent serviceDescriptorEvent);

}
