package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class RefreshEvent extends VirtualFileEvent {
    public RefreshEvent(EventContext ctx, Account account, VirtualFile file) {
        super(ctx, account, file, true);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((RefreshListener) handler).onRefresh(this);
    }
}
