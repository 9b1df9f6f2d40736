package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorUpdatedHandler extends EventHandler {

    void handleMonitorUpdated(DirectoryMonitorUpdatedEvent event);
}
