/*
 * Records the start of an upload, with the inherited account, file, endpoints and success flag. It
 * offers the same two constructor forms as the finished-upload event: raw endpoint values or a
 * Connection. Handlers get it through the nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileUploadStartedEvent extends AbstractFileSystemEvent {

    /**
     * For callers that have the address and port values but no Connection object.
     */
    public FileUploadStartedEvent(EventContext context, String localAddress, int localPort, String remoteAddress, int remotePort,
                                      Account account, VirtualFile file, boolean success) {
        super(context, localAddress, localPort, remoteAddress, remotePort, account, file, success);
    }

    public FileUploadStartedEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success) {
        super(context, connection, account, file, success);
    }

    /**
     * Casts to this class's Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * Listeners subclass this to receive upload-start events.
     */
    public static abstract class Handler implements EventHandler {

        public abstract void handle(FileUploadStartedEvent event);

    }

}
