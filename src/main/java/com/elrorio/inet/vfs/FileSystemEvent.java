package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class FileSystemEvent extends AbstractEvent {

    private FileSystem fileSystem;

    public FileSystemEvent(EventContext context) {
        super(context);
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(FileSystem fileSystem) {
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        setHandled();
    }

    public FileSystemEvent complete() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((FileSystemHandler) handler).onFileSystemRequest(this);
    }
}
