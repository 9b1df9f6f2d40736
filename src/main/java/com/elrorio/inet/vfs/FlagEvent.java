package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Account event with flag assigned.
 */
public class FlagEvent extends AccountEvent {

    private final boolean flag;

    /**
     * Creates new with arguments.
     *
     * @param context context of event
     * @param account user account instance
     * @param node    virtual file node
     * @param flag    boolean flag associated to event
     * @param isEnabled event enabled
     */
    public FlagEvent(EventContext context, Account account, VirtualFile node, boolean flag, boolean isEnabled) {
            super(context, account, node, isEnabled);
            this.flag = flag;
    }

    /**
     * Gets flag associated to event.
     *
     * @return boolean value
     */
    public boolean isFlag() {
            return flag;
    }

    /**
     * Handles this instance to corresponding handler.
     *
     * @param handler event handler
     */
    protected void accept(EventHandler handler) {
            ((FlagEventHandler) handler).handle(this);
    }
}
