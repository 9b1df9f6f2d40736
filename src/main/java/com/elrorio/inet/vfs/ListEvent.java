package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ListEvent extends VirtualFileEvent {
    private final boolean recursive;

    public ListEvent(EventContext ctx, Account account, VirtualFile file, boolean recursive, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ListListener) handler).onList(this);
    }
}
