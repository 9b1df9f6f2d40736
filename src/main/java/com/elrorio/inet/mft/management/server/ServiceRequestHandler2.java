package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceRequestHandler2
    extends EventHandler {

    void handleServiceRequest(ServiceRequestEvent event);

}
