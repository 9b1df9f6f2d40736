package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorDeleteHandler extends EventHandler {

    void handleMonitorDelete(DirectoryMonitorDeleteEvent event);
}
