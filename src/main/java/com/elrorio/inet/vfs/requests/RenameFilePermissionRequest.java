/*
 * Asks whether an account may rename a file. The source travels as the inherited file and the
 * destination is kept here; handlers may deny, and fire checks the outcome after all of them have
 * run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class RenameFilePermissionRequest extends FileOperationPermissionRequest {
    private final VirtualFile destinationFile;

    public RenameFilePermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFromFile, VirtualFile aToFile) {
        super(anEventContext, anAccount, aFromFile);

        // The destination gets the same non-null rule that the base constructor applies to the
        // source.
        Assert.notNull(aToFile);

        destinationFile = aToFile;
    }

    public VirtualFile getDestinationFile() {
        return destinationFile;
    }

    /**
     * Handlers see the source and destination together; the denial check runs only after all of
     * them have been visited.
     */
    public RenameFilePermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(RenameFilePermissionRequest anEvent);
    }
}
