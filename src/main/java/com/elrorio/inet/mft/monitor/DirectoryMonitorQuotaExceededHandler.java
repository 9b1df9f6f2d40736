package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventHandler;

public interface DirectoryMonitorQuotaExceededHandler extends EventHandler {

    void handleQuotaExceeded(DirectoryMonitorQuotaExceededEvent event);
}
