package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorFileDeletedHandler extends EventHandler {

    void handleFileDeleted(DirectoryMonitorFileDeletedEvent event);
}
