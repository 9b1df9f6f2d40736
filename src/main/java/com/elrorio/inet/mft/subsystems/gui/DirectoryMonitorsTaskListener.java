package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorsTaskListener {

    public void monitorsLoaded(DirectoryMonitorsLoadTask currentTask, DirectoryMonitor[] monitors);
    public void loadCancelled(DirectoryMonitorsLoadTask currentTask);

}
