package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class SyncEvent extends VirtualFileEvent {
    public SyncEvent(EventContext ctx, Account account, VirtualFile file) {
        super(ctx, account, file, true);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SyncListener) handler).onSync(this);
    }
}
