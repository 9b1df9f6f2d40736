package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

/**
 * Event that carries a timeout value.
 */
public class FileTimeoutEvent extends FileAccessEventBase {

    private final long timeout;

    /**
     * Constructs event.
     *
     * @param context event context.
     * @param account user account.
     * @param target target virtual file.
     * @param timeout timeout.
     */
    public FileTimeoutEvent(EventContext context, Account account, VirtualFile target, long timeout) {
        super(context, account, target);
        this.timeout = timeout;
    }

    /**
     * Constructs event with zero timeout.
     *
     * @param context event context.
     * @param account user account.
     * @param target target virtual file.
     */
    public FileTimeoutEvent(EventContext context, Account account, VirtualFile target) {
        this(context, account, target, 0);
    }

    /**
     * @return timeout.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Fires event and checks for permission denial.
     *
     * @return created event.
     *
     * @throws com.elrorio.util.event.PermissionException if permission denied.
     */
    public FileTimeoutEvent fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler handler) {
        ((FileTimeoutEventHandler)handler).handle(this);
    }
}
