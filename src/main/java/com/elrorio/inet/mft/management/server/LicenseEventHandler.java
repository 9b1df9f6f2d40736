package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface LicenseEventHandler extends EventHandler {

    public void handle(LicenseEvent event);
}
