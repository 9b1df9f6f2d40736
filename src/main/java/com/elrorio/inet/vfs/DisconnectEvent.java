package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Represents an event that occurs when the <code>disconnect</code> action is performed
 *
 * @see Account
 */
public class DisconnectEvent extends VirtualFileEvent {
    public DisconnectEvent(EventContext ctx, Account account, VirtualFile file) {
        super(ctx, account, file, true);
    }

    protected void accept(EventHandler handler) {
        ((DisconnectListener) handler).onDisconnect(this);
    }
}
