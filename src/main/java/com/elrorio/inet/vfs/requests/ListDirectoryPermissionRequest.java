/*
 * Asks whether an account may list a directory. Handlers are visited through accept and may deny;
 * fire checks the denial state after they have all run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class ListDirectoryPermissionRequest extends FileOperationPermissionRequest {
    public ListDirectoryPermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile) {
        super(anEventContext, anAccount, aFile);
    }

    /**
     * Runs the handlers, then the denial check, so any one handler's denial is raised here as a
     * PermissionException.
     */
    public ListDirectoryPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ListDirectoryPermissionRequest anEvent);
    }
}
