package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface MonitorsListener {

    void onMonitorsLoaded(FetchMonitorsTask task, DirectoryMonitor[] monitors);

    void onMonitorsCancelled(FetchMonitorsTask task);

}
