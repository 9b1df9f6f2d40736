package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class CloseEvent extends VirtualFileEvent {
    public CloseEvent(EventContext ctx, Account account, VirtualFile file) {
        super(ctx, account, file, true);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CloseListener) handler).onClose(this);
    }
}
