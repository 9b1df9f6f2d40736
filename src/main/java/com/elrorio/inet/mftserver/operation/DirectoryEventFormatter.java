package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.FileEventType;

/**
 * Renders directory monitor events as strings, with one method per event kind. The event classes
 * in this package each call one of these methods from their format method and pass along their
 * stored monitor and entry.
 */
public interface DirectoryEventFormatter {

    String formatTypedEvent(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry, FileEventType eventType);

    String formatAdded(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry);

    String formatModified(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry);

    /**
     * Takes only the entry as it was before the rename, because RenamedEvent passes its previous
     * entry here.
     */
    String formatRenamed(DirectoryMonitor directoryMonitor, DirectoryState.Entry previousEntry);

    String formatRemoved(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry);

    String formatStarted(DirectoryMonitor directoryMonitor);

    String formatStopped(DirectoryMonitor directoryMonitor);

    String formatError(DirectoryMonitor directoryMonitor, Throwable cause);

}
