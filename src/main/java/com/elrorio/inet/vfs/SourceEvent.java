package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Account event with source file assigned.
 */
public class SourceEvent extends AccountEvent {

    private final VirtualFile source;

    /**
     * Creates new with arguments.
     *
     * @param context context of event
     * @param account user account instance
     * @param node    virtual file node
     * @param source  virtual file to be assigned with
     * @param isEnabled event enabled or disabled
     */
    public SourceEvent(EventContext context, Account account, VirtualFile node, VirtualFile source, boolean isEnabled) {
            super(context, account, node, isEnabled);
            Assert.notNull(source);
            this.source = source;
    }

     /**
     * Returns source file instance.
     *
     * @return {@link com.elrorio.inet.vfs.VirtualFile} instance.
     */
    public VirtualFile getSource() {
            return source;
    }

    /**
     * Handles this instance to corresponding handler.
     *
     * @param handler event handler
     */
    protected void accept(EventHandler handler) {
            ((SourceEventHandler) handler).handle(this);
    }
}
