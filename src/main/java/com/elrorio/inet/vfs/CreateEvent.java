package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class CreateEvent extends VirtualFileEvent {
    public CreateEvent(EventContext ctx, Account account, VirtualFile file, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CreateListener) handler).onCreate(this);
    }
}
