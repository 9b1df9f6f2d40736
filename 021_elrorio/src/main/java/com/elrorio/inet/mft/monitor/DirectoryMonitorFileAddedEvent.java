package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.io.File;

public class DirectoryMonitorFileAddedEvent extends AbstractDirectoryMonitorEvent {

    private final File file;

    public DirectoryMonitorFileAddedEvent(EventContext context, DirectoryMonitor monitor, File file) {
        super(context, monitor);

        Assert.notNull(file);
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFile() {
        return file.getAbsolutePath();
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorFileAddedHandler)handler).handleFileAdded(this);
    }
}
