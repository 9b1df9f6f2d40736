/*
 * Reports a rename. The base's name is the old name and newName is the target, with the base's
 * paths and success flag, and it dispatches to FileRenameEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class FileRenameEvent extends AbstractFileSystemEvent {

    public interface Handler extends EventHandler {
        public void handle(FileRenameEvent event);
    }

    private final String newName;

    public FileRenameEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String name, String currentDir, String localPath, String newName, boolean success) {
        super(domain, localAddress, localPort, remoteAddress, remotePort, username, name, currentDir, localPath, success);
        // The new name is required even for a failed rename; the old name in the base is not
        // checked.
        Assert.notNull(newName);
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }

    /**
     * Casts to FileRenameEvent.Handler, throwing ClassCastException for other handler types.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
