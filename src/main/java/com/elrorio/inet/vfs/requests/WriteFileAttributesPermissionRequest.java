/*
 * Asks whether an account may change a file's attributes. Handlers are visited through accept and
 * may deny; fire checks the denial state after they have all run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class WriteFileAttributesPermissionRequest extends FileOperationPermissionRequest {
    public WriteFileAttributesPermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile) {
        super(anEventContext, anAccount, aFile);
    }

    /**
     * The denial check follows the handler loop, so any handler's denial turns into a
     * PermissionException here.
     */
    public WriteFileAttributesPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(WriteFileAttributesPermissionRequest anEvent);
    }
}
