package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface FileEventMessages {
    String describeAdded(DirectoryMonitor monitor, DirectoryState.Entry directory);

    String describeAged(DirectoryMonitor monitor, DirectoryState.Entry directory);

    String describeChanged(DirectoryMonitor monitor, DirectoryState.Entry directory);

    String describeDeleted(DirectoryMonitor monitor, DirectoryState.Entry directory);

    String describeMonitor(DirectoryMonitor monitor);
}
