package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorDeletedHandler extends EventHandler {

    void handleMonitorDeleted(DirectoryMonitorDeletedEvent event);
}
