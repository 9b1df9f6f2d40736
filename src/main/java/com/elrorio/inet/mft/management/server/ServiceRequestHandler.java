package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceRequestHandler extends EventHandler {
    void handleRequest(LicenseEvent2 event);
}
