package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface MonitorArrayTaskListener {
    void completedWithMonitors(MonitorArrayView monitorArrayView, DirectoryMonitor[] monitors);
    void completed(MonitorArrayView monitorArrayView);
}
