package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Account event with target file assigned.
 */
public class TargetEvent extends AccountEvent {

    private final VirtualFile target;

    /**
     * Creates new with arguments.
     *
     * @param context context of event
     * @param account user account instance
     * @param node    virtual file node
     * @param target  virtual file to assign
     * @param isEnabled event enabled or disable
     */
    public TargetEvent(EventContext context, Account account, VirtualFile node, VirtualFile target, boolean isEnabled) {
            super(context, account, node, isEnabled);
            Assert.notNull(target);
            this.target = target;
    }

    /**
     * Returns targe file instance associated to event.
     *
     * @return {@link com.elrorio.inet.vfs.VirtualFile} instance.
     */
    public VirtualFile getTarget() {
            return target;
    }

    /**
     * Handles this instance to corresponding handler.
     *
     * @param handler event handler
     */
    protected void accept(EventHandler handler) {
            ((TargetEventHandler) handler).handle(this);
    }
}
