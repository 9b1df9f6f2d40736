package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileMoveEvent extends VirtualFileEvent {

    private final VfsFile target;


    public FileMoveEvent(EventContext context, Account account, VfsFile source, VfsFile target, boolean denied) {
        super(context, account, source, denied);
        Assert.notNull(target);
        this.target = target;
    }

    public VfsFile getTarget() {

        return target;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((MoveEventHandler) eventHandler).handleEvent(this);
    }
}
