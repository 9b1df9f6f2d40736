/*
 * Reports a directory deletion with the name, current directory, local path and success flag kept
 * by the file-system base, and dispatches to DirectoryDeleteEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;

public final class DirectoryDeleteEvent extends AbstractFileSystemEvent {

    public interface Handler extends EventHandler {
        public void handle(DirectoryDeleteEvent event);
    }

    public DirectoryDeleteEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String name, String currentDir, String localPath, boolean success) {
        super(domain, localAddress, localPort, remoteAddress, remotePort, username, name, currentDir, localPath, success);
    }

    /**
     * The cast throws ClassCastException for any handler that is not a
     * DirectoryDeleteEvent.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
