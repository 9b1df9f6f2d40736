package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorFileAddedHandler extends EventHandler {

    void handleFileAdded(DirectoryMonitorFileAddedEvent event);
}
