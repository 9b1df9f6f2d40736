package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class FileSystemCheckEvent extends AbstractEvent {

    private final FileSystem fileSystem;

    public FileSystemCheckEvent(EventContext context, FileSystem fileSystem) {
        super(context);
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public FileSystemCheckEvent complete() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((FileSystemCheckHandler) handler).onFileSystemCheck(this);
    }
}
