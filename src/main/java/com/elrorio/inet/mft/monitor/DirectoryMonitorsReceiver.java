package com.elrorio.inet.mft.monitor;

public interface DirectoryMonitorsReceiver {

    void setMonitors(DirectoryMonitor[] monitors);
}
