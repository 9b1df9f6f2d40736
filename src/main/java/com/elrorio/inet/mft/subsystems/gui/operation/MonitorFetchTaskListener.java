package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface MonitorFetchTaskListener {
  void onCompleted(MonitorFetchTask task, DirectoryMonitor[] monitors);
  void onCancelled(MonitorFetchTask task);
}
