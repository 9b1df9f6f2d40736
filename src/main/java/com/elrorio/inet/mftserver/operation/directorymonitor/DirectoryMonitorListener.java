package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorListener {

    void onFileAdded(DirectoryMonitor monitor, DirectoryState.Entry entry);

    void onFileChanged(DirectoryMonitor monitor, DirectoryState.Entry entry);

    void onFileDeleted(DirectoryMonitor monitor, DirectoryState.Entry entry);

    void onFileAged(DirectoryMonitor monitor, DirectoryState.Entry entry);

    void onScanComplete(DirectoryMonitor monitor);

}
