package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileDeleteEvent2 extends VirtualFileEvent {

    public FileDeleteEvent2(EventContext context, Account account, VfsFile file) {
        super(context, account, file, true);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteEventHandler) eventHandler).handleEvent(this);
    }
}
