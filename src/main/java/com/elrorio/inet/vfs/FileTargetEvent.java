package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

/**
 * Event that involves a source and a target virtual file.
 */
public class FileTargetEvent extends FileAccessEventBase {
    private final VirtualFile target;

    /**
     * Constructs event.
     *
     * @param context event context.
     * @param account user account.
     * @param source source virtual file.
     * @param target target virtual file.
     */
    public FileTargetEvent(EventContext context, Account account, VirtualFile source, VirtualFile target) {
        super(context, account, source);
        Assert.notNull(target);
        this.target = target;
    }

    /**
     * @return target virtual file.
     */
    public VirtualFile getDestination() {
        return target;
    }

    /**
     * Fires event and checks for permission denial.
     *
     * @return created event.
     *
     * @throws com.elrorio.util.event.PermissionException if permission denied.
     */
    public FileTargetEvent fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler handler) {
        ((FileTargetEventHandler)handler).handle(this);
    }
}
