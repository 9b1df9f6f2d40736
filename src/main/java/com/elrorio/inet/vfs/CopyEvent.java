package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class CopyEvent extends VirtualFileEvent {
    private final VirtualFile destination;

    public CopyEvent(EventContext ctx, Account account, VirtualFile file, VirtualFile destination, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
        Assert.notNull(destination);
        this.destination = destination;
    }

    public VirtualFile getDestination() {
        return destination;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CopyListener) handler).onCopy(this);
    }
}
