/*
 * Records a download that was aborted. It carries the inherited account, file, endpoints and
 * success flag and dispatches to its nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileDownloadAbortedEvent extends AbstractFileSystemEvent {
    public FileDownloadAbortedEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success) {
        super(context, connection, account, file, success);
    }

    /**
     * Casts to this class's Handler; a handler meant for another event type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    /**
     * Listeners subclass this to receive aborted-download events.
     */
    public static abstract class Handler implements EventHandler {
        
        public abstract void handle(FileDownloadAbortedEvent event);
        
    }
}
