package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DeleteEvent extends VirtualFileEvent {
    public DeleteEvent(EventContext ctx, Account account, VirtualFile file, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteListener) handler).onDelete(this);
    }
}
