package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileCopyEvent extends VirtualFileEvent {

    public FileCopyEvent(EventContext context, Account account, VfsFile file) {
        super(context, account, file, true);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((CopyEventHandler) eventHandler).handleEvent(this);
    }
}
