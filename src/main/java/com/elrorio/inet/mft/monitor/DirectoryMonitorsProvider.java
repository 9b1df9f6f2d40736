package com.elrorio.inet.mft.monitor;

public interface DirectoryMonitorsProvider {

    DirectoryMonitor[] getMonitors();
}
