/*
 * Event fired by DirectoryMonitor.Task for each entry that was in the older snapshot and is
 * missing from the newer one. It carries the entry as a File with the monitor and dispatches to
 * Handler by cast.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.io.File;

public class DirectoryMonitorFileDeletedEvent extends AbstractDirectoryMonitorEvent {
    private final File file;

    public DirectoryMonitorFileDeletedEvent(EventContext domain, DirectoryMonitor monitor, File file) {
        super(domain, monitor);
        Assert.notNull(file);
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    /**
     * Builds the absolute path from the stored File; the entry itself no longer exists, so only
     * its path is available.
     */
    public String getFile() {
        return file.getAbsolutePath();
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorFileDeletedEvent.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(DirectoryMonitorFileDeletedEvent directoryMonitorFileDeletedEvent);

    }

}
