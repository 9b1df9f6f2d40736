/*
 * Asks whether an account may create a directory at a given file. The caller builds the request
 * and calls fire, which visits the registered handlers through accept so any of them can deny it,
 * then checks the denial state.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class CreateDirectoryPermissionRequest extends FileOperationPermissionRequest {
    public CreateDirectoryPermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile) {
        super(anEventContext, anAccount, aFile);
    }

    /**
     * The handlers must all run before the denial check, or a later denial would be missed; the
     * request itself is returned so calls can be chained.
     */
    public CreateDirectoryPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    /**
     * The cast expects only Handler instances for this event type; any other EventHandler passed
     * here would throw ClassCastException.
     */
    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(CreateDirectoryPermissionRequest anEvent);
    }
}
