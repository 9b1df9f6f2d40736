package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface DirectoryMonitorListener {

	void onFileAdded(DirectoryMonitor directoryMonitor, FileEntry arrivalEntry);

	void onFileRemoved(DirectoryMonitor directoryMonitor, FileEntry fileEntry);

	void onFileChanged(DirectoryMonitor directoryMonitor, FileEntry arrivalEntry);

	void onFileRenamed(DirectoryMonitor directoryMonitor, FileEntry fileEntry);

	void onScanCompleted(DirectoryMonitor directoryMonitor);
}
