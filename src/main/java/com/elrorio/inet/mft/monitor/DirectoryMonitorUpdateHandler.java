package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorUpdateHandler extends EventHandler {

    void handleMonitorUpdate(DirectoryMonitorUpdateEvent event);
}
