package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileUploadEvent2 extends VirtualFileEvent {

    private final boolean overwrite;

    public FileUploadEvent2(EventContext context, Account account, VfsFile file, boolean overwrite, boolean denied) {
        super(context, account, file, denied);
        this.overwrite = overwrite;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UploadEventHandler) eventHandler).handleEvent(this);
    }
}
