package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryOpenEvent extends VirtualFileEvent {

    public DirectoryOpenEvent(EventContext context, Account account, VfsFile file, boolean denied) {
        super(context, account, file, denied);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((PermissionChecker) eventHandler).handleEvent(this);
    }
}
