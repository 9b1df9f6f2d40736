package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryCreateEvent2 extends VirtualFileEvent {

    public DirectoryCreateEvent2(EventContext context, Account account, VfsFile file) {
        super(context, account, file, true);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((FeatureFlags) eventHandler).handleEvent(this);
    }
}
