/*
 * Asks whether an account may delete a given file. Handlers are visited through accept and may
 * deny; fire checks the outcome after all of them have run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class DeleteFilePermissionRequest extends FileOperationPermissionRequest {
    public DeleteFilePermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile) {
        super(anEventContext, anAccount, aFile);
    }

    /**
     * Handlers run before the denial check, so a denial from any of them surfaces here as a
     * PermissionException.
     */
    public DeleteFilePermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(DeleteFilePermissionRequest anEvent);
    }
}
