/*
 * Reports an aborted upload using only the file-system base's name, directory and local path. It
 * passes success as true, so an abort shows only through the event type.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;

public final class FileUploadAbortedEvent extends AbstractFileSystemEvent {

    public interface Handler extends EventHandler {
        public void handle(FileUploadAbortedEvent event);
    }

    public FileUploadAbortedEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String name, String currentDir, String localPath) {
        super(domain, localAddress, localPort, remoteAddress, remotePort, username, name, currentDir, localPath, true);
    }

    /**
     * The cast throws ClassCastException for any handler that is not a
     * FileUploadAbortedEvent.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
