/*
 * Records a finished download attempt, with the transferred byte count added to the inherited
 * account, file, endpoints and success flag. Handlers get it through the nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileDownloadEvent extends AbstractFileSystemEvent {

    /**
     * Stored as the caller passed it; nothing here checks it against the file size or for a
     * negative value.
     */
    private final long bytes;
    
    public FileDownloadEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success, long bytes) {
        super(context, connection, account, file, success);
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    /**
     * Casts to this class's Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public static abstract class Handler implements EventHandler {

        public abstract void handle(FileDownloadEvent event);

    }
}
