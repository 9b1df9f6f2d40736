package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class MoveEvent extends VirtualFileEvent {
    private final VirtualFile destination;

    public MoveEvent(EventContext ctx, Account account, VirtualFile file, VirtualFile destination, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
        Assert.notNull(destination);
        this.destination = destination;
    }

    public VirtualFile getDestination() {
        return destination;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((MoveListener) handler).onMove(this);
    }
}
