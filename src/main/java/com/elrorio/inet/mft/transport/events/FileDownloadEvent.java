/*
 * Reports a finished download attempt, adding a byte count to the file-system base's name, paths
 * and success flag, and dispatches to FileDownloadEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;

public final class FileDownloadEvent extends AbstractFileSystemEvent {

    public interface Handler extends EventHandler {
        public void handle(FileDownloadEvent event);
    }

    private final long bytes;

    public FileDownloadEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String name, String currentDir, String localPath, long bytes, boolean success) {
        super(domain, localAddress, localPort, remoteAddress, remotePort, username, name, currentDir, localPath, success);
        // Stored as given, with no check, so it is not checked against success.
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    /**
     * Casts to FileDownloadEvent.Handler; any other handler type throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
