package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileRenameEvent2 extends VirtualFileEvent {

    public FileRenameEvent2(EventContext context, Account account, VfsFile file) {
        super(context, account, file, true);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((RenameEventHandler) eventHandler).handleEvent(this);

    }
}
