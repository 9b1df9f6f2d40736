/*
 * Asks whether an account may write a file, optionally with a byte count. Handlers may deny, and
 * the nested exceptions let them distinguish a forbidden operation from an exceeded quota; fire
 * checks the outcome after all of them have run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class WriteFilePermissionRequest extends FileOperationPermissionRequest {
    /**
     * Not range-checked, unlike the further-write total, so negative values are stored as given.
     */
    private final long count;

    public WriteFilePermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile, long aCount) {
        super(anEventContext, anAccount, aFile);

        count = aCount;
    }

    /**
     * Defaults the count to 0 when the size of the write is not given.
     */
    public WriteFilePermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile) {
        this(anEventContext, anAccount, aFile, 0);
    }

    public long getCount() {
        return count;
    }

    public WriteFilePermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    /**
     * Both nested exceptions extend PermissionException, so either fits fire's declared throws
     * clause.
     */
    public static class OperationNotAllowedException extends PermissionException {
    }

    public static class QuotaExceededException extends PermissionException {
    }

    public interface Handler extends EventHandler {
        void handle(WriteFilePermissionRequest anEvent);
    }
}
