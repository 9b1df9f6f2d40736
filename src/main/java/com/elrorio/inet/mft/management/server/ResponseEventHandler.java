package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ResponseEventHandler extends EventHandler {

    void handleResponse(LicenseEvent licensEvent);

}
