package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorListener {

    void onFileAdded(DirectoryMonitor directoryMonitor, FileEntry e);

    void onFileAged(DirectoryMonitor directoryMonitor, FileEntry e);

    void onFileChanged(DirectoryMonitor directoryMonitor, FileEntry oldFile, FileEntry newFile);

    void onFileDeleted(DirectoryMonitor directoryMonitor, FileEntry e);

    void onQuotaExceeded(DirectoryMonitor directoryMonitor);

}
