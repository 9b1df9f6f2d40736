package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorFileChangedHandler extends EventHandler {

    void handleFileChanged(DirectoryMonitorFileChangedEvent event);
}
